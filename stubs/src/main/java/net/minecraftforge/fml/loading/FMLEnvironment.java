// Stand-in for Forge 47 (stubs/): the running side (client and integrated server in one process).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}

// Stand-in for Minecraft 1.20.1 (stubs/): the server: its levels (overworld + one per data/*/dimension/*.json
// on the classpath), player list, commands and tick counter.
package net.minecraft.server;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

public class MinecraftServer {
    private static final ResourceKey<Level> DIMENSION = ResourceKey.m_135788_(new ResourceLocation("dimension"));

    /** The command tree; the lead's console runs lines through commands.getDispatcher(). */
    public final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList(this);
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    /** Builds the overworld and the classpath's dimensions, and becomes the current server. */
    public MinecraftServer() {
        ServerLevel overworld = new ServerLevel(this, Level.f_46428_, -64, 384, Level.overworldLayers(-64), null, null, true);
        levels.put(Level.f_46428_, overworld);
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                // Only directory roots are scanned, so dimension files inside jars are never
                // loaded, unlike the game's datapacks.
                if (!url.getProtocol().equals("file")) continue;
                Path data = Paths.get(url.toURI());
                try (Stream<Path> files = Files.walk(data)) {
                    for (Path f : files.filter(p -> p.toString().endsWith(".json")).toList()) {
                        Path rel = data.relativize(f);
                        if (rel.getNameCount() < 3 || !rel.getName(1).toString().equals("dimension")) continue;
                        String name = rel.subpath(2, rel.getNameCount()).toString().replace('\\', '/');
                        ResourceKey<Level> key = ResourceKey.m_135785_(DIMENSION,
                                new ResourceLocation(rel.getName(0).toString(), name.substring(0, name.length() - 5)));
                        if (levels.containsKey(key)) continue;
                        try {
                            LevelStem stem = new LevelStem(Files.readString(f));
                            levels.put(key, new ServerLevel(this, key, stem.minY, stem.height, stem.layers, overworld,
                                    stem.fixedTime, stem.skyLight));
                            System.out.println("[server] loaded dimension " + key.m_135782_());
                        } catch (IOException | RuntimeException e) {
                            System.out.println("[server] dimension " + key.m_135782_() + " not loaded: " + e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("scanning the classpath for dimensions failed", e);
        }
        ServerLifecycleHooks.setCurrentServer(this);
    }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** overworld */
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }

    /** getLevel: null for a dimension that was not loaded */
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() { return List.copyOf(levels.values()); }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** One server tick: ServerTickEvent START, every level's tick, ServerTickEvent END. */
    public void tickServer() {
        // haveTime is always true here, where the game's supplier reports whether the tick still
        // has time.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> true, this));
        tickCount++;
        for (ServerLevel level : m_129785_()) level.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> true, this));
    }
}

// Stand-in for the Minecraft 1.20.1 integrated server and client with Forge 47 (stubs/): the console
// start. Loads the mod, starts a server with one player and a client, then runs typed lines.
package net.minecraftforge.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.server.ServerLifecycleHooks;

public class Console {
    public final MinecraftServer server;
    public final Minecraft client;
    public ServerPlayer player;
    private boolean loggedIn;

    /** Loads the mod (once per JVM), starts the server with the player "Dev" at spawn, and the client. */
    public Console() {
        ModLoader.load();
        server = new MinecraftServer();
        ModLoader.registerCommands(server.commands.getDispatcher());
        client = new Minecraft();
        player = newPlayer();
        login();
    }

    private ServerPlayer newPlayer() {
        ServerLevel overworld = server.m_129783_();
        ServerPlayer sp = new ServerPlayer(server, overworld, "Dev");
        BlockPos spawn = overworld.m_220360_();
        sp.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0f, 0f);
        return sp;
    }

    public void login() {
        if (loggedIn) return;
        server.m_6846_().placeNewPlayer(player);
        client.join(player);
        loggedIn = true;
    }

    public void logout() {
        if (!loggedIn) return;
        server.m_6846_().remove(player);
        client.leave();
        loggedIn = false;
    }

    /** One server tick then one client tick; a dead player respawns at spawn first (PlayerEvent.Clone). */
    public void tick() {
        if (loggedIn && player.m_21224_()) respawn();
        server.tickServer();
        client.tick();
    }

    private void respawn() {
        ServerPlayer old = player;
        old.m_284548_().entities.remove(old);
        server.m_6846_().m_11314_().remove(old);
        player = newPlayer();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, true));
        server.m_6846_().m_11314_().add(player);
        player.m_284548_().m_7967_(player);
        client.join(player);
        System.out.println("[server] " + player.m_7755_().getString() + " respawned");
    }

    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        System.out.println("[server] stopped");
    }

    /** Runs one console line (see the README); returns false on `stop`. */
    public boolean run(String line) {
        line = line.strip();
        if (line.isEmpty() || line.startsWith("#")) return true;
        System.out.println("> " + line);
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                for (int i = 0; i < n; i++) tick();
            }
            case "time" -> server.m_129783_().m_8615_(Long.parseLong(a[2]));
            case "tp" -> {
                float yaw = a.length > 5 ? Float.parseFloat(a[4]) : player.m_146908_();
                float pitch = a.length > 5 ? Float.parseFloat(a[5]) : player.m_146909_();
                player.m_7678_(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]), yaw, pitch);
                client.look(yaw, pitch);
            }
            case "look" -> client.look(Float.parseFloat(a[1]), Float.parseFloat(a[2]));
            case "give" -> {
                Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(a[1]));
                if (item == null) System.out.println("[console] unknown item " + a[1]);
                else player.m_150109_().m_36054_(new ItemStack(item));
            }
            case "setblock" -> player.m_284548_().m_7731_(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])),
                    Blocks.byId(new ResourceLocation(a[4])).m_49966_(), 3);
            case "select" -> client.select(Integer.parseInt(a[1]));
            case "tooltip" -> tooltip();
            case "tabs" -> tabs();
            case "use" -> use();
            case "attack" -> attack();
            case "drop" -> player.drop(player.m_21205_());
            case "key" -> client.pressKey(keyCode(a[1]));
            case "sleep" -> player.startSleepInBed(player.m_20183_());
            case "wake" -> player.stopSleepInBed(false, true);
            case "kill" -> player.m_6074_();
            case "logout" -> logout();
            case "login" -> login();
            case "screenshot" -> {
                client.screenshot(new File(a[1]));
                System.out.println("[console] saved " + a[1]);
            }
            case "stop" -> {
                stop();
                return false;
            }
            default -> {
                if (line.startsWith("/")) server.commands.performPrefixedCommand(
                        new net.minecraft.commands.CommandSourceStack(player, player.m_284548_(), server, 4), line);
                else System.out.println("[console] unknown line: " + line);
            }
        }
        return true;
    }

    /** Right click: the client's interaction event, then a spawn egg on the block looked at, or the item's use. */
    private void use() {
        if (client.useItem()) return;
        ItemStack held = player.m_21205_();
        if (held.m_41720_() instanceof ForgeSpawnEggItem egg) {
            HitResult hit = player.m_9236_().m_45547_(new ClipContext(player.m_146892_(),
                    player.m_146892_().m_82549_(player.m_20154_().m_82490_(5)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
            // The block hit is the one just past the hit point along the view.
            Vec3 in = hit.m_82450_().m_82549_(player.m_20154_().m_82490_(0.01));
            if (hit.m_6662_() == HitResult.Type.BLOCK) egg.spawnAt(player.m_284548_(), BlockPos.m_274561_(in.f_82479_, in.f_82480_, in.f_82481_));
            else System.out.println("[console] no block in reach");
            return;
        }
        player.useItem(InteractionHand.MAIN_HAND);
    }

    /** Hovering the held item in the inventory: its tooltip lines, and the border colours RenderTooltipEvent.Color leaves. */
    private void tooltip() {
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            System.out.println("[console] nothing held");
            return;
        }
        RenderTooltipEvent.Color color = new RenderTooltipEvent.Color(held);
        MinecraftForge.EVENT_BUS.post(color);
        System.out.printf("[tooltip] %s | border %08X -> %08X%n", held.m_41651_(player, TooltipFlag.f_256752_).stream()
                .map(Component::getString).collect(Collectors.joining(" | ")), color.getBorderStart(), color.getBorderEnd());
    }

    /** Opens the creative inventory on each registered tab: its title, icon and items, in its generator's order. */
    private static void tabs() {
        ForgeRegistry<CreativeModeTab> tabs = ForgeRegistry.named(new ResourceLocation("creative_mode_tab"), null);
        CreativeModeTab tab;
        for (int i = 0; (tab = tabs.m_7942_(i)) != null; i++)
            System.out.println("[tab] " + tabs.getKey(tab) + " \"" + tab.m_40786_().getString() + "\" icon " + tab.m_40787_().m_41720_()
                    + ": " + tab.getDisplayItems().stream().map(s -> s.m_41786_().getString() + " (" + s.m_41720_() + ")").collect(Collectors.joining(", ")));
    }

    /** Left click: the client's interaction event, then a hit on the nearest entity in the view within 3 blocks. */
    private void attack() {
        if (client.attack()) return;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        Entity target = null;
        double best = 3.0;
        List<Entity> near = player.m_9236_().m_45976_(Entity.class, player.m_20191_().m_82400_(4));
        for (Entity e : near) {
            if (e == player) continue;
            Vec3 to = e.m_146892_().m_82546_(eye);
            double d = eye.m_82554_(e.m_146892_());
            if (d < best && to.m_82541_().m_82526_(look) > 0.9) {
                best = d;
                target = e;
            }
        }
        if (target != null) player.m_5706_(target);
        else System.out.println("[console] nothing to attack");
    }

    /** The GLFW code of a key name: R, LEFT, RIGHT, SPACE ... */
    private static int keyCode(String name) {
        // Only compile-time constants: reading a GLFW field at run time loads its native library.
        String n = name.toUpperCase();
        char c = n.charAt(0);
        if (n.length() == 1 && c >= 'A' && c <= 'Z') return org.lwjgl.glfw.GLFW.GLFW_KEY_A + (c - 'A');
        if (n.length() == 1 && c >= '0' && c <= '9') return org.lwjgl.glfw.GLFW.GLFW_KEY_0 + (c - '0');
        return switch (n) {
            case "LEFT" -> org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT;
            case "UP" -> org.lwjgl.glfw.GLFW.GLFW_KEY_UP;
            case "DOWN" -> org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN;
            case "SPACE" -> org.lwjgl.glfw.GLFW.GLFW_KEY_SPACE;
            case "ESCAPE" -> org.lwjgl.glfw.GLFW.GLFW_KEY_ESCAPE;
            case "ENTER" -> org.lwjgl.glfw.GLFW.GLFW_KEY_ENTER;
            case "LEFT_SHIFT" -> org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT;
            case "LEFT_CONTROL" -> org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL;
            default -> throw new IllegalArgumentException("unknown key " + name);
        };
    }

    /** The start: runs the lines of the file named first, or of standard input, until `stop` or the end. */
    public static void main(String[] args) throws IOException {
        // The game's console shows the mods' INFO log lines (log4j's own default shows errors only).
        org.apache.logging.log4j.core.config.Configurator.setRootLevel(org.apache.logging.log4j.Level.INFO);
        Console console = new Console();
        try (Reader in = args.length > 0 ? new FileReader(args[0]) : new InputStreamReader(System.in);
                BufferedReader lines = new BufferedReader(in)) {
            String line;
            while ((line = lines.readLine()) != null) {
                try {
                    if (!console.run(line)) return;
                } catch (RuntimeException e) {
                    System.out.println("[console] " + e);
                    e.printStackTrace(System.out);
                }
            }
            console.stop();
        } finally {
            ServerLifecycleHooks.setCurrentServer(null);
            System.exit(0);
        }
    }
}

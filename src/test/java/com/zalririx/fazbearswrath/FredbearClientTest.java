package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalririx.fazbearswrath.client.HeartbeatSound;
import com.zalririx.fazbearswrath.init.FredbearModCreativeTabs;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModItems;

import java.lang.reflect.Field;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.PlayMessages;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The client side of the Fredbears: overlays, stun, heartbeat, renderers, client copies, tooltips, tab. */
class FredbearClientTest extends GameTest {
    private static final List<RegistryObject<? extends EntityType<?>>> TYPES = List.of(FredbearModEntities.FRED_BEAR,
            FredbearModEntities.FAKE_FRED_BEAR, FredbearModEntities.HOLLOW_FREDBEAR, FredbearModEntities.ECHO_FREDBEAR,
            FredbearModEntities.GOLDEN_FREDBEAR, FredbearModEntities.OFFICE_FREDBEAR, FredbearModEntities.WATCHER_FREDBEAR,
            FredbearModEntities.FREDBEAR_THUMBHAIL_1, FredbearModEntities.FREDBEAR_THUMBHAIL_2, FredbearModEntities.STUNNED_FREDBEAR);
    private static final int WORLD = 0x2B; // grey of the undrawn world in a HUD frame
    private static HeartbeatSound heartbeat;

    /** An ear for the heartbeat. */
    @BeforeAll
    static void listenForTheHeartbeat() {
        MinecraftForge.EVENT_BUS.addListener((PlaySoundEvent e) -> {
            if (e.getSound() instanceof HeartbeatSound h) heartbeat = h;
        });
    }

    /** Each test starts with no Fredbear left and every overlay and stun run out. */
    @BeforeEach
    void calm() {
        for (Entity e : level().entities) if (!(e instanceof Player)) e.m_146870_();
        run("tick 60");
        output();
    }

    private static ServerLevel level() { return game.player.m_284548_(); }

    private static Entity summon(String type) {
        Set<Entity> before = new HashSet<>(level().entities);
        run("/fazbear summon " + type);
        return level().entities.stream().filter(e -> !before.contains(e)).findFirst().orElseThrow();
    }

    /** Ticks one at a time until the console prints the text; returns everything printed. */
    private static String tickUntil(String text, int max) {
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < max && seen.indexOf(text) < 0; i++) {
            run("tick");
            seen.append(output());
        }
        assertTrue(seen.indexOf(text) >= 0, "no " + text + " in " + max + " ticks");
        return seen.toString();
    }

    private static int red(int x, int y) { return game.client.getFrame().getRGB(x, y) >> 16 & 0xFF; }
    private static int green(int x, int y) { return game.client.getFrame().getRGB(x, y) >> 8 & 0xFF; }

    private static float pitch(AbstractSoundInstance sound) throws ReflectiveOperationException {
        Field f = AbstractSoundInstance.class.getDeclaredField("f_119574_");
        f.setAccessible(true);
        return f.getFloat(sound);
    }

    @Test
    void nearingChaserDarkensTheEdgesQuickensTheHeartbeatAndIsSpotted() throws Exception {
        Entity bear = summon("fredbear");
        run("tp " + (bear.m_20185_() + 60) + " " + bear.m_20186_() + " " + bear.m_20189_());
        output();
        run("tick 29"); // a chaser's first 30 ticks are let pass
        assertFalse(output().contains("heartbeat"));
        assertEquals(WORLD, green(2, 2));
        run("tick");
        assertTrue(output().contains("[client sound] fazbearswrath:heartbeat"));
        float far = pitch(heartbeat);
        run("tick 5");
        assertTrue(green(240, 100) < WORLD, "the vignette darkens the view");

        String spotted = tickUntil("[packet] SpottedPacket -> client", 60);
        assertTrue(spotted.contains("[client sound] fazbearswrath:spotted"));
        assertTrue(red(240, 5) > green(240, 5) + 20, "red pulse at the edge");
        assertTrue(pitch(heartbeat) > far + 0.2f);
    }

    @Test
    void hitShowsTheScreamerAndFreezesViewAndMovementUntilDeath() {
        Entity bear = summon("fredbear");
        run("tp " + (bear.m_20185_() + 4) + " " + bear.m_20186_() + " " + bear.m_20189_() + " 30 10");
        tickUntil("[packet] ScreamerPacket -> client", 60);
        assertTrue(green(240, 100) > 200, "screamer over the screen");

        run("look 90 45", "key W", "tick");
        assertEquals(30f, game.client.f_91074_.m_146908_());
        assertEquals(10f, game.player.m_146909_());
        assertEquals(0f, game.client.f_91074_.f_108618_.f_108567_);
        assertTrue(game.client.scroll(1), "hotbar scroll refused");

        tickUntil("respawned", 20); // the stun ends with the player's death
        run("look 90 45", "key W", "tick 20");
        assertEquals(90f, game.player.m_146908_());
        run("key W", "tick");
        assertEquals(1f, game.client.f_91074_.f_108618_.f_108567_);
        assertEquals(WORLD, green(240, 100), "screamer gone");
    }

    @Test
    void goldenFredbearBringsNoVignetteNorHeartbeat() {
        Entity golden = FredbearModEntities.GOLDEN_FREDBEAR.get().m_20615_(level());
        golden.m_7678_(game.player.m_20185_() + 60, game.player.m_20186_(), game.player.m_20189_(), 0f, 0f);
        level().m_7967_(golden);
        run("tick 40"); // past the 30 ticks a chaser is let pass, before it spots the player
        assertFalse(output().contains("heartbeat"));
        assertEquals(WORLD, green(2, 2));
    }

    @Test
    void everyTypeIsRenderedFromItsModelAnimationAndTextureAndBuiltOnTheClientAsItself() {
        for (RegistryObject<? extends EntityType<?>> type : TYPES) {
            Entity e = type.get().m_20615_(level());
            e.m_7678_(game.player.m_20185_() + 30, game.player.m_20186_(), game.player.m_20189_(), 0f, 0f);
            level().m_7967_(e);
            Entity copy = ((PlayMessages.SpawnEntity) e.m_5654_()).spawnOn(game.client.f_91073_);
            assertEquals(type.get(), copy.m_6095_());
        }
        run("tick 2"); // a type without a renderer, or a missing model, texture or animation, fails here
    }

    @Test
    void fredbearItemsShowTheirLineAndAGoldBorderAndFillTheTabInOrder() {
        List<Item> eggs = List.of(FredbearModItems.FRED_BEAR_SPAWN_EGG.get(), FredbearModItems.FREDBEAR_THUMBHAIL_1_SPAWN_EGG.get(),
                FredbearModItems.FREDBEAR_THUMBHAIL_2_SPAWN_EGG.get(), FredbearModItems.STUNNED_FREDBEAR_SPAWN_EGG.get());
        for (Item egg : eggs) {
            List<Component> lines = new ArrayList<>();
            egg.m_7373_(new ItemStack(egg), game.client.f_91073_, lines, TooltipFlag.f_256752_);
            assertEquals("Spawns a Fredbear.", lines.get(0).getString());
        }
        List<Item> gold = new ArrayList<>(eggs);
        gold.add(FredbearModItems.FLASHLIGHT.get());
        for (Item item : gold) {
            RenderTooltipEvent.Color color = new RenderTooltipEvent.Color(new ItemStack(item));
            MinecraftForge.EVENT_BUS.post(color);
            assertEquals(0xFFE2B04A, color.getBorderStart());
            assertEquals(0xFF6B4A24, color.getBorderEnd());
        }
        RenderTooltipEvent.Color other = new RenderTooltipEvent.Color(new ItemStack(FredbearModCreativeTabs.TAB_ICON.get()));
        MinecraftForge.EVENT_BUS.post(other);
        assertEquals(0x505000FF, other.getBorderStart());

        var tab = FredbearModCreativeTabs.FAZBEARS_WRATH_TAB.get();
        assertEquals("Fredbears", tab.m_40786_().getString());
        assertEquals(FredbearModCreativeTabs.TAB_ICON.get(), tab.m_40787_().m_41720_());
        assertEquals(List.of(FredbearModItems.FLASHLIGHT.get(), FredbearModItems.FREDBEAR_THUMBHAIL_1_SPAWN_EGG.get(),
                FredbearModItems.FREDBEAR_THUMBHAIL_2_SPAWN_EGG.get(), FredbearModItems.STUNNED_FREDBEAR_SPAWN_EGG.get()),
                tab.getDisplayItems().stream().map(ItemStack::m_41720_).toList());
    }
}

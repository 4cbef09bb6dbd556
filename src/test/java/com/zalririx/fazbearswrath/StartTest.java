/*
 * Checks mod start-up and the summon command. It counts the entity types, sound events and items
 * in the start output, reads the written config, and checks that exactly one flashlight is given,
 * with no second one after a relog or a death. It also checks that an unknown summon type fails
 * while the server keeps ticking.
 */
package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalririx.fazbearswrath.entity.EchoFredbearEntity;
import com.zalririx.fazbearswrath.init.FredbearModItems;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.world.entity.player.Inventory;

import org.junit.jupiter.api.Test;

class StartTest extends GameTest {

    private static int flashlights(Inventory inv) {
        // Counts slots holding a flashlight stack, not the items in those stacks.
        int n = 0;
        for (int i = 0; i < inv.m_6643_(); i++)
            if (inv.m_8020_(i).m_41720_() == FredbearModItems.FLASHLIGHT.get()) n++;
        return n;
    }

    @Test
    void startRegistersTheModWritesTheConfigAndGivesOneFlashlight() throws Exception {
        String start = startOutput;
        // Splitting with limit -1 keeps trailing empty parts, so the part count minus 1 is the
        // number of matches; text with two matches splits into 3 parts.
        assertEquals(10, start.split("\\[registry\\] minecraft:entity_type fazbearswrath:", -1).length - 1);
        assertEquals(33, start.split("\\[registry\\] minecraft:sound_event fazbearswrath:", -1).length - 1);
        assertEquals(6, start.split("\\[registry\\] minecraft:item fazbearswrath:", -1).length - 1);
        assertTrue(start.contains("[registry] minecraft:creative_mode_tab fazbearswrath:fazbearswrath_tab"));
        assertTrue(Files.readString(Path.of("config", "fazbearswrath-common.toml")).contains("spawnTimeMin = 350.0"));

        assertEquals(1, flashlights(game.player.m_150109_()));
        // A relog must not add a second flashlight.
        run("logout", "login");
        assertEquals(1, flashlights(game.player.m_150109_()));
        output();
        run("kill", "tick 2", "logout", "login");
        assertFalse(output().contains("got 1 fazbearswrath:flashlight"), "no second gift after a death");
    }

    @Test
    void summonCommandSpawnsTheTypeOrNamesTheUnknownOne() {
        output();
        run("/fazbear summon echo");
        assertTrue(output().contains("[command] [Fazbear] Summoned Echo Fredbear nearby."));
        assertEquals(1, game.player.m_284548_().entities.stream().filter(e -> e instanceof EchoFredbearEntity).count());

        run("/fazbear summon dragon");
        assertTrue(output().contains("[command failure] [Fazbear] Unknown type: 'dragon'."));
        // The failed summon leaves the server ticking: 20 ticks later the tick count is 20 higher.
        long before = game.server.m_129921_();
        run("tick 20");
        assertEquals(before + 20, game.server.m_129921_());
    }
}

package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalririx.fazbearswrath.client.CurtainCallOverlay;
import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * THE CURTAIN CALL, driven from the console: the two commands, ticks, tp/look/kill/logout lines. The muter
 * test runs last: the Fredbears it summons and a catch it may leave pending would disturb the others.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CurtainCallTest extends GameTest {
    private static final Pattern DESTROYED = Pattern.compile("\\[block\\] destroyed \\S+ at \\((\\S+), (\\S+), (\\S+)\\)");

    private static List<GoldenFredbearEntity> bears() {
        return game.player.m_284548_().entities.stream()
                .filter(e -> e instanceof GoldenFredbearEntity && e.m_6084_()).map(e -> (GoldenFredbearEntity) e).toList();
    }

    /** Back at spawn looking along +z; what was printed so far is dropped. */
    private static void atSpawn() {
        run("tp 0.5 64 0.5 0 0");
        output();
    }

    /** Ticks one at a time until the text is printed (at most max ticks) and returns what was printed. */
    private static String tickUntil(String text, int max) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < max && out.indexOf(text) < 0; i++) {
            run("tick");
            out.append(output());
        }
        assertTrue(out.indexOf(text) >= 0, text + " within " + max + " ticks");
        return out.toString();
    }

    /** The grey level of a HUD pixel left of the crosshair, from a screenshot. */
    private static int hudGrey() throws Exception {
        run("screenshot curtain.png");
        return ImageIO.read(new File("curtain.png")).getRGB(60, 135) & 0xFF;
    }

    /** Summons a Fredbear and steps the player 40 blocks straight away from it, so it is still coming 30 ticks on. */
    private static void summonFredbearAway() {
        run("/fazbear summon fredbear");
        Entity bear = game.player.m_284548_().entities.stream()
                .filter(e -> e instanceof FredBearEntity && !(e instanceof GoldenFredbearEntity) && e.m_6084_()).findFirst().get();
        Vec3 away = game.player.m_20182_().m_82546_(bear.m_20182_()).m_82541_().m_82490_(40).m_82549_(game.player.m_20182_());
        run("tp " + away.f_82479_ + " 64 " + away.f_82481_);
    }

    /** 1 when the player looks straight at the bear's eyes. */
    private static double lookDot(Entity bear) {
        Vec3 to = bear.m_146892_().m_82546_(game.player.m_146892_()).m_82541_();
        return game.player.m_20154_().m_82526_(to);
    }

    /** The yaw that faces the bear. */
    private static float yawTo(Entity bear) {
        return (float) Math.toDegrees(Math.atan2(bear.m_20189_() - game.player.m_20189_(), bear.m_20185_() - game.player.m_20185_())) - 90f;
    }

    @Test
    @Order(0)
    void eventRunsDreadEruptionTurnChaseEscapeAndEnding() throws Exception {
        atSpawn();
        int plainGrey = hudGrey();
        run("time set 1000", "/fazbear coolerchaseevent");
        Matcher dread = Pattern.compile("phase=DREAD_START payload=(\\d+)").matcher(output());
        assertTrue(dread.find());
        int seconds = Integer.parseInt(dread.group(1));
        assertTrue(seconds >= 15 && seconds <= 30, "dread of " + seconds + " s");
        assertTrue(game.player.m_20147_(), "invulnerable from the dread on");

        run("tick " + (seconds * 20 - 1));
        assertFalse(output().contains("phase=ERUPTION"));
        run("tick");
        String out = output();
        assertEquals(1, bears().size());
        GoldenFredbearEntity bear = bears().get(0);
        assertTrue(out.contains("phase=SCREEN_SHAKE") && out.contains("phase=ERUPTION payload=" + bear.m_19879_()), out);
        // the eruption sounds and the chase music go to the player himself
        assertTrue(out.contains("[sound] fazbearswrath:chase_music for Dev"));
        assertTrue(out.contains("[sound] minecraft:entity.generic.explode for Dev"));
        // the crater at the bear's spot: every block reported broken is air now
        Matcher hole = DESTROYED.matcher(out);
        int holes = 0;
        for (; hole.find(); holes++) {
            BlockPos pos = BlockPos.m_274561_(Double.parseDouble(hole.group(1)), Double.parseDouble(hole.group(2)), Double.parseDouble(hole.group(3)));
            assertTrue(game.player.m_284548_().m_8055_(pos).m_60795_(), "crater block " + pos);
            assertTrue(Math.abs(pos.m_123341_() + 0.5 - bear.m_20185_()) < 8 && Math.abs(pos.m_123343_() + 0.5 - bear.m_20189_()) < 8);
        }
        assertTrue(holes > 20, holes + " crater blocks");
        double away = Math.hypot(bear.m_20185_() - 0.5, bear.m_20189_() - 0.5);
        assertTrue(away > 12 && away < 28, "bear " + away + " blocks away");

        // the eruption holds the bear facing away with no target, while the camera turns to it
        Vec3 risen = bear.m_20182_();
        run("tick 40");
        assertNull(bear.m_5448_());
        assertEquals(risen.f_82479_, bear.m_20185_(), 1e-6);
        assertEquals(risen.f_82481_, bear.m_20189_(), 1e-6);
        assertTrue(lookDot(bear) > 0.99, "looks at the bear: " + lookDot(bear));

        run("tick 119");
        assertFalse(output().contains("phase=TURN"));
        run("tick");
        out = output();
        assertTrue(out.contains("phase=TURN") && out.contains("phase=FORCE_LOOK payload=" + bear.m_19879_()), out);
        assertEquals(18000, game.player.m_284548_().m_46468_());
        assertSame(game.player, bear.m_5448_());
        run("tick");
        out += output();
        assertEquals(8, out.split("\\[sound\\] minecraft:entity.lightning_bolt.thunder", -1).length - 1, "the lightning ring");
        assertTrue(out.contains("phase=CHASE_START") && out.contains("[shader] post effect minecraft:shaders/post/phosphor.json"), out);
        assertTrue(CurtainCallOverlay.isChaseActive());

        // IT'S ME only while the player looks at the bear (after the forced look of 20 ticks), 100 blocks off
        run("tp 100.5 64 0.5", "tick 20");
        output();
        assertTrue(hudGrey() > plainGrey + 20, "static over the HUD");
        run("look " + (yawTo(bear) + 180) + " 0", "tick 40");
        assertFalse(output().contains("phase=ITS_ME"));
        run("look " + yawTo(bear) + " 0", "tick 20");
        assertTrue(output().contains("phase=ITS_ME"));

        // the player keeps running: 100 blocks every 2 ticks, so the bear never reaches him
        StringBuilder chase = new StringBuilder();
        int ticks = 80;
        while (chase.indexOf("phase=ESCAPE") < 0 && ticks < 1300) {
            run("tp " + (ticks * 50 + 0.5) + " 64 0.5", "tick 2");
            ticks += 2;
            chase.append(output());
        }
        assertTrue(chase.indexOf("phase=KILL") < 0);
        assertEquals(1200, ticks, "chase length");
        assertTrue(chase.indexOf("[shader] post effect off") >= 0);
        assertTrue(bear.isSinking() && !CurtainCallOverlay.isChaseActive());

        run("tick 100");
        assertTrue(output().contains("phase=END"));
        assertTrue(game.player.m_20147_() && bears().isEmpty(), "the bear sank away");
        run("tick 60");
        assertTrue(output().contains("phase=END"));
        assertFalse(game.player.m_20147_() || game.player.m_21224_());
        assertFalse(CurtainCallManager.isActive(game.player.m_20148_()) || CurtainCallOverlay.isEventActive());
    }

    @Test
    @Order(0)
    void catchStunsShowsTheKillSequenceAndKillsThePlayerAfterIt() throws Exception {
        atSpawn();
        run("/fazbear coolerchaseevent instant");
        String out = output();
        // instant: straight to the eruption, the player made invulnerable after the reset
        assertTrue(out.contains("phase=ERUPTION") && !out.contains("DREAD_START"), out);
        assertTrue(game.player.m_20147_());
        run("tick 161");
        assertTrue(output().contains("phase=CHASE_START"));
        GoldenFredbearEntity bear = bears().get(0);
        ServerPlayer victim = game.player;

        out = tickUntil("phase=KILL", 400);
        assertTrue(out.indexOf("[packet] StunPacket -> client: ticks=400") >= 0
                && out.indexOf("[packet] StunPacket -> client: ticks=400") < out.indexOf("phase=KILL"), out);
        assertFalse(bear.m_6084_(), "the bear goes at the catch");
        assertTrue(CurtainCallOverlay.isKillSequenceActive());
        run("tick 20");
        assertEquals(0, hudGrey(), "black screen");

        run("tick 370");
        out = output();
        assertFalse(out.contains("[death]") || victim.m_21224_(), "alive through the kill sequence");
        out += tickUntil("[death] Dev died", 10);
        assertTrue(out.contains("[client sound] fazbearswrath:ahhscreamer"));
        assertTrue(out.contains("GoldenFredbearEntity"), out);
        assertTrue(victim.m_21224_() && !victim.m_20147_());
        run("tick");
        assertFalse(game.player.m_21224_() || game.player.m_20147_());
    }

    @Test
    @Order(1)
    void muterKeepsTheModsSoundsAndSilencesTheRestDuringTheChase() throws Exception {
        setConfig("spawnMaxDistance", 30.0); // summoned Fredbears come 20-30 blocks off, in the heartbeat's range
        atSpawn();
        // dread: a summoned Fredbear's heartbeat (a mod sound) is heard
        run("/fazbear coolerchaseevent");
        summonFredbearAway();
        assertTrue(tickUntil("fazbearswrath:heartbeat", 120).contains("[client sound] fazbearswrath:heartbeat"));
        tickUntil("[client sound] stopped fazbearswrath:heartbeat", 300);

        // chase: only the mod's MASTER sounds, steps and the screamer get through
        run("/fazbear coolerchaseevent instant", "tick 161");
        String out = output();
        summonFredbearAway();
        out += tickUntil("fazbearswrath:heartbeat", 120);
        assertTrue(out.contains("[client sound muted] fazbearswrath:heartbeat"), out);
        assertTrue(out.contains("[client sound] fazbearswrath:step"));
        if (!out.contains("fazbearswrath:spotted")) out += tickUntil("fazbearswrath:spotted", 300);
        assertTrue(out.contains("[client sound] fazbearswrath:spotted"), out);
    }

    @Test
    @Order(0)
    void restartDeathAndLogoutEndTheEvent() {
        atSpawn();
        run("/fazbear coolerchaseevent instant", "tick 10", "/fazbear coolerchaseevent instant");
        assertEquals(1, bears().size(), "a restart removes the first bear");
        GoldenFredbearEntity bear = bears().get(0);
        output();
        run("kill");
        assertTrue(output().contains("phase=END"));
        assertFalse(bear.m_6084_() || CurtainCallManager.isActive(game.player.m_20148_()));

        run("tick", "/fazbear coolerchaseevent instant", "logout");
        assertTrue(bears().isEmpty());
        assertFalse(game.player.m_20147_() || CurtainCallManager.isActive(game.player.m_20148_()));
        assertFalse(CurtainCallOverlay.isEventActive(), "the client left the event with the server");
        output();
        run("login", "tick 200");
        assertFalse(output().contains("CurtainCallPacket"));
    }
}

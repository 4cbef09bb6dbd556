/*
 * Plays the Office nightmare through the console: it is started by command or by a night's sleep,
 * R shakes the flashlight for charge, and use fires the flash. start runs the given lines, parses
 * the START packet for the cross's x and z into static fields, and asserts that the player is in
 * the office. toOpenGround and the cross-block checks then use those fields. nextBeat and toEnd
 * advance one tick at a time, reading the output in between, and assertEnding lists what every
 * catch must print. The @BeforeAll makes every night's sleep start the nightmare with a 1-second
 * cooldown, and the @AfterEach relog takes the player back out of the office.
 */
package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.zalririx.fazbearswrath.client.OfficeEventOverlay;
import com.zalririx.fazbearswrath.entity.OfficeFredbearEntity;
import com.zalririx.fazbearswrath.item.FlashlightItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Office nightmare, played from the console: the command or a night's sleep, R shakes, `use` flashes. */
class OfficeEventTest extends GameTest {
    /**
     * The key of the fazbearswrath:office dimension, used both to fetch the level and to compare
     * the player's dimension.
     */
    private static final ResourceKey<Level> OFFICE = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("fazbearswrath", "office"));
    /** The cross of the running event, from its START packet. */
    private static int crossX, crossZ;

    @BeforeAll
    static void config() throws Exception {
        // With a chance of 1, every night's sleep starts the nightmare.
        setConfig("nightmareSleepChance", 1);
        setConfig("nightmareCooldownSeconds", 1);
    }

    /** One shake stays under the flash threshold (78.6), two pass it. */
    private static void bigShakes() throws Exception {
        // 50 per shake: one shake gives 50, which is under 78.6, and two give 100, which is over.
        setConfig("chargeShake", 50.0);
    }

    /** A test that stops inside the office leaves it as a player can: logging out and in. */
    @AfterEach
    void leave() {
        // This runs after every test, including those that already ended outside the office.
        run("logout", "login");
    }

    private static ServerPlayer player() { return game.player; }

    private static ServerLevel office() { return game.server.m_129880_(OFFICE); }

    private static String start(String... lines) {
        output();
        run(lines);
        String out = output();
        // The payloads may be negative, since the cross can lie on either side of 0.
        Matcher m = Pattern.compile("phase=START payload=(-?\\d+) payload2=(-?\\d+)").matcher(out);
        assertTrue(m.find(), out);
        crossX = Integer.parseInt(m.group(1));
        crossZ = Integer.parseInt(m.group(2));
        assertEquals(OFFICE, player().m_9236_().m_46472_());
        return out;
    }

    /** Out of the forest onto the bare floor, where nothing stands between the bears and the player. */
    private static void toOpenGround() {
        // 260 blocks along +z from the cross, facing yaw 0.
        run("tp " + crossX + ".5 -59 " + (crossZ + 260) + ".5 0 0");
    }

    private static OfficeFredbearEntity bear() {
        // Returns the first office bear that passes m_6084_, or null if there is none.
        for (Entity e : office().entities)
            if (e instanceof OfficeFredbearEntity b && b.m_6084_()) return b;
        return null;
    }

    private static void lookAt(Entity e, float turn) {
        // Same yaw convention as the player's look command; the pitch is kept at 0.
        double yaw = Math.toDegrees(Math.atan2(-(e.m_20185_() - player().m_20185_()), e.m_20189_() - player().m_20189_()));
        run("look " + (float) (yaw + turn) + " 0");
    }

    private static void shake(int times) {
        // Each shake presses R and then lets 2 ticks pass.
        for (int i = 0; i < times; i++) run("key R", "tick 2");
    }

    /** Ticks until a beat begins: the stop's bear (after a STOP packet) or a bear coming at the player. */
    private static OfficeFredbearEntity nextBeat(boolean[] stop) {
        // Gives up after 2000 ticks with a failure.
        for (int t = 0; t < 2000; t++) {
            run("tick");
            String out = output();
            OfficeFredbearEntity b = bear();
            // stop[0] tells the caller which kind of beat was found. On a stop, the bear returned
            // may be null.
            stop[0] = out.contains("phase=STOP payload");
            if (stop[0] || b != null && b.m_5448_() == player()) return b;
        }
        // fail never returns normally; its generic return type lets this line stand as the
        // method's result.
        return fail("no beat");
    }

    /** Ticks until END and returns what was printed. */
    private static String toEnd(int max) {
        StringBuilder out = new StringBuilder();
        // Stops at the first tick whose output contains END, or after max ticks.
        for (int t = 0; t < max && !out.toString().contains("phase=END"); t++) {
            run("tick");
            out.append(output());
        }
        assertTrue(out.toString().contains("phase=END"), "no END");
        return out.toString();
    }

    private static void assertEnding(String out) {
        for (String s : new String[]{"StunPacket -> client: ticks=40", "ScreamerPacket -> client", "phase=CAUGHT",
                "[sound] fazbearswrath:screamer", "[teleport] Dev -> minecraft:overworld"})
            assertTrue(out.contains(s), s);
        // The catch must be reported before the end.
        assertTrue(out.indexOf("phase=CAUGHT") < out.indexOf("phase=END"));
    }

    private static int brightness(File png, int x, int y) throws Exception {
        BufferedImage img = ImageIO.read(png);
        int c = img.getRGB(x, y);
        // Sums the red, green and blue channels, from 0 to 765.
        return (c >> 16 & 255) + (c >> 8 & 255) + (c & 255);
    }

    @Test
    void commandTakesThePlayerToTheCrossShakesChargeAndACatchBringsThemBack() throws Exception {
        // With small shakes, several of them keep raising the charge without reaching the flash
        // threshold.
        setConfig("chargeShake", 7.0);
        // The start position and slot 4 are recorded here to be checked after the return.
        run("tp 10.5 64 20.5 90 0", "select 4");
        String out = start("/fazbear officeevent");
        assertTrue(out.indexOf("phase=START") < out.indexOf("phase=INTRO"));
        ServerPlayer p = player();
        double toCross = Math.toDegrees(Math.atan2(-(crossX + 0.5 - p.m_20185_()), crossZ + 0.5 - p.m_20189_()));
        // The player arrives facing the cross, within 1 degree.
        assertEquals(0, Mth.m_14175_(toCross - p.m_146908_()), 1.0);
        // Each of the four blocks from y -59 to -56 at the cross is Blocks.f_50141_.
        for (int y = -59; y <= -56; y++) assertTrue(office().m_8055_(new BlockPos(crossX, y, crossZ)).m_60713_(Blocks.f_50141_));
        assertTrue(p.m_21205_().m_41720_() instanceof FlashlightItem);

        // no battery bar under the view before the first shake (the left of the bar's place for comparison)
        File shot = new File("office-hud.png");
        run("tick 20", "screenshot " + shot);
        // Before any shake, the bar's spot at x 240 is within 30 of the reference at x 200.
        assertEquals(brightness(shot, 200, 225), brightness(shot, 240, 225), 30);
        output();
        shake(4);
        List<Integer> charges = new ArrayList<>();
        Matcher m = Pattern.compile("phase=CHARGE payload=(\\d+)").matcher(output());
        while (m.find()) charges.add(Integer.parseInt(m.group(1)));
        // Four shakes must produce at least two CHARGE packets, each higher than the last.
        assertTrue(charges.size() >= 2, charges.toString());
        for (int i = 1; i < charges.size(); i++) assertTrue(charges.get(i) > charges.get(i - 1), charges.toString());
        // the battery bar, revealed by the first shake
        run("screenshot " + shot);
        // After the shakes, the bar's spot is at least 150 brighter than the reference.
        assertTrue(brightness(shot, 240, 225) > brightness(shot, 200, 225) + 150);

        toOpenGround();
        // standing still: a stop lets the player be, an approaching bear reaches them
        out = toEnd(5000);
        assertEnding(out);
        // A still player is never noticed.
        assertFalse(out.contains("phase=NOTICE"));
        assertEquals(Level.f_46428_, player().m_9236_().m_46472_());
        assertEquals(10.5, player().m_20185_(), 1e-6);
        assertEquals(20.5, player().m_20189_(), 1e-6);
        // The return restores the dimension, x, z and the selected slot 4 from before the start.
        assertEquals(4, player().m_150109_().f_35977_);
        assertTrue(bear() == null);

        // the cooldown: sleeping at night right after the ending is a plain sleep
        run("time set 14000", "sleep", "tick");
        assertTrue(player().m_5803_());
        assertEquals(Level.f_46428_, player().m_9236_().m_46472_());
        run("wake");
    }

    @Test
    void sleepingAtNightIsRefusedAndStartsTheNightmareAndLogoutKeepsTheBedPlace() {
        run("tick 20", "tp -20.5 64 7.5 45 0", "time set 14000");
        output();
        // It is night, so the nightmare's sleep chance of 1 applies.
        run("sleep");
        assertTrue(output().contains("[bed] refused: OTHER_PROBLEM"));
        assertFalse(player().m_5803_());
        // The nightmare starts on the next tick, not within the sleep command.
        start("tick");
        shake(1);

        run("logout");
        // While the player is logged out in the office, the return dimension is kept in persistent
        // data.
        assertTrue(player().getPersistentData().m_128441_("FazbearswrathReturnDim"));
        run("login");
        assertFalse(OfficeEventOverlay.isActive(), "the client left the office mode with the server");
        assertEquals(Level.f_46428_, player().m_9236_().m_46472_());
        assertEquals(-20.5, player().m_20185_(), 1e-6);
        assertEquals(7.5, player().m_20189_(), 1e-6);
        // The login uses the key and then removes it.
        assertFalse(player().getPersistentData().m_128441_("FazbearswrathReturnDim"));
        output();
        run("tick 3");
        // No office packets follow the login.
        assertFalse(output().contains("OfficeEventPacket"));
    }

    @Test
    void sleepStartsNoNightmareByDayWhenDisabledOrOnTheScheduledEventNight() throws Exception {
        // Sleeping by day is plain sleep.
        run("tick 20", "time set 6000", "sleep", "tick");
        assertTrue(player().m_5803_());
        run("wake", "time set 14000");
        setConfig("nightmareEnabled", false);
        run("sleep", "tick");
        assertTrue(player().m_5803_());
        run("wake");
        setConfig("nightmareEnabled", true);

        // the scheduled event owns its night (day 5 with the default interval)
        if ((game.server.m_129921_() + 1) % 20 == 0) run("tick");
        output();
        // 134000 is 5 * 24000 + 14000, the night of day 5.
        run("time set 134000", "sleep", "tick");
        String out = output();
        assertTrue(out.contains("[action bar] You can't sleep tonight."), out);
        assertTrue(out.contains("[bed] refused"));
        assertFalse(out.contains("OfficeEventPacket"));
        // Back to day 0's night for the tests that follow.
        run("time set 14000");
        assertEquals(Level.f_46428_, player().m_9236_().m_46472_());
    }

    @Test
    void flashBlindsOnlyWithChargeAndOnlyTheBearInView() throws Exception {
        bigShakes();
        start("/fazbear officeevent");
        toOpenGround();
        shake(1);
        boolean[] stop = {false};
        OfficeFredbearEntity bear;
        // Skips stops until a bear comes at the player.
        while ((bear = nextBeat(stop)) == null || stop[0]) { }
        // the bear walks from its first step, driven by the manager rather than by a path
        assertEquals("Walk", bear.getAnimatableInstanceCache().getManagerForId(bear.m_19879_())
                .getAnimationControllers().get("main").getCurrentRawAnimation().getAnimationStages().get(0).animationName());

        // the lone shake has drained below the threshold: the flash does nothing
        lookAt(bear, 0);
        output();
        run("use", "tick");
        assertFalse(output().contains("phase=FLASH"));

        // charged but looking away: the charge is spent, the bear keeps coming
        shake(2);
        lookAt(bear, 180);
        output();
        run("use");
        String out = output();
        // The flash spends all the charge even though it misses.
        assertTrue(out.contains("phase=FLASH") && out.contains("phase=CHARGE payload=0"), out);
        assertFalse(out.contains("nightmare_laugh"));
        // The bear is still passing m_6084_ and still targets the player.
        assertTrue(bear.m_6084_() && bear.m_5448_() == player());

        shake(2);
        lookAt(bear, 0);
        output();
        run("use");
        out = output();
        assertTrue(out.contains("main flash") && out.contains("[sound] fazbearswrath:nightmare_laugh"), out);
        // The blinded bear lasts 54 more ticks.
        run("tick 54");
        assertTrue(bear.m_6084_());
        run("tick");
        // The 55th tick removes it, with squid ink particles.
        assertFalse(bear.m_6084_());
        assertTrue(output().contains("[particles] minecraft:squid_ink"));
    }

    @Test
    void aStopLetsAStillPlayerBeButNoticesAMoveAfterTheGrace() throws Exception {
        bigShakes();
        start("/fazbear officeevent");
        toOpenGround();
        shake(1);
        boolean[] stop = {false};
        int stops = 0;
        // Each approaching bear is flashed away with two shakes, until two stops have been played
        // or 200 beats have passed.
        for (int beat = 0; beat < 200 && stops < 2; beat++) {
            OfficeFredbearEntity bear = nextBeat(stop);
            if (!stop[0]) {
                shake(2);
                lookAt(bear, 0);
                run("use");
                continue;
            }
            double x = player().m_20185_(), z = player().m_20189_();
            if (stops++ == 0) {
                // moving in the grace is free; then holding still lets the bear walk off
                run("tick 5", "tp " + (x + 1) + " -59 " + z, "tick 125");
                String out = output();
                assertTrue(out.contains("phase=STOP_CLEAR"), out);
                assertFalse(out.contains("phase=NOTICE"));
            } else {
                // The same move 45 ticks in comes after the grace and is noticed.
                run("tick 45", "tp " + (x + 1) + " -59 " + z, "tick");
                assertTrue(output().contains("phase=NOTICE"));
                // The notice leads to a catch within 200 ticks.
                assertEnding(toEnd(200));
                assertEquals(Level.f_46428_, player().m_9236_().m_46472_());
            }
        }
        assertEquals(2, stops);
    }

    @Test
    void reachingTheCrossDousesItAndTheClimaxEndsTheEvent() {
        start("/fazbear officeevent");
        shake(1);
        // Three blocks east of the cross, facing yaw 90, which is towards it.
        run("tp " + (crossX + 3) + ".5 -59 " + crossZ + ".5 90 0", "tick");
        assertTrue(output().contains("phase=TURN"));
        // After that tick, each of the four cross blocks passes m_60795_.
        for (int y = -59; y <= -56; y++) assertTrue(office().m_8055_(new BlockPos(crossX, y, crossZ)).m_60795_());
        OfficeFredbearEntity bear = bear();
        assertNotNull(bear);
        // The bear appears about 12 blocks away, within 0.5.
        assertEquals(12, Math.hypot(bear.m_20185_() - player().m_20185_(), bear.m_20189_() - player().m_20189_()), 0.5);
        assertEnding(toEnd(400));
    }

    @Test
    void deathInTheOfficeEndsTheClientsOfficeModeToo() {
        start("/fazbear officeevent");
        run("kill");
        assertTrue(output().contains("phase=END"));
        // Five ticks after death, the flashlight is put in slot 0 and used.
        run("tick 5", "give fazbearswrath:flashlight", "select 0", "use");
        // Its client-side toggle sound plays, so the client has left office mode.
        assertTrue(output().contains("[client sound] fazbearswrath:flashlight_toggle"));
    }

    @Test
    void loginInsideTheOfficeWithoutAnEventRescuesThePlayerToSpawn() {
        // Teleports the player straight into the office with no event running.
        player().m_8999_(office(), 100.5, -59, 100.5, 0f, 0f);
        run("logout", "login");
        assertEquals(Level.f_46428_, player().m_9236_().m_46472_());
        // The relog puts the player at x 0.5, z 0.5 in the overworld, not at the place left
        // before.
        assertEquals(0.5, player().m_20185_(), 1e-6);
        assertEquals(0.5, player().m_20189_(), 1e-6);
    }
}

/*
 * Checks the night-event scheduler from the console: the target day it stores on the player, the
 * daily countdown (action bar, sound, packet and HUD colour), sleep refused on the event night,
 * the alternation of the two event kinds, and live config changes. Each test first calls rejoin,
 * which writes a fixed config and relogs, then moves time with at, whose 20 ticks let one
 * scheduler pass run. fire jumps to 16000 of a target day and requires that exactly one kind of
 * event packet was sent.
 */
package com.zalririx.fazbearswrath;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;


import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class NightEventSchedulerTest extends GameTest {

    /** The target day as the scheduler stores it on the player. */
    private static long target() {
        // The day is read as a long under the FazbearswrathEventDayV2 key of the player's
        // persistent data.
        return game.player.getPersistentData().m_128454_("FazbearswrathEventDayV2");
    }

    /**
     * Logged out and in (which drops the per-player reminders and ends any running event), a 2-day
     * interval with both events, no nightmares or ambient spawns; one scheduler pass. Returns the target day.
     */
    private static long rejoin() throws IOException {
        // Every test rewrites these values, so one test's config changes never leak into the next.
        for (String[] kv : new String[][] {{"nightEventIntervalDays", "2.0"}, {"nightEventsEnabled", "true"},
                {"curtainCallEnabled", "true"}, {"playEventEnabled", "true"}, {"nightmareEnabled", "false"},
                {"worldGraceMinutes", "120"}})
            setConfig(kv[0], kv[1]);
        // The 20 ticks let one scheduler pass set the target, and output() then discards the login
        // noise.
        run("logout", "login", "tick 20");
        output();
        return target();
    }

    private static void at(long day, long time) {
        // The absolute time is day * 24000 + time; for example, day 3 at 16000 is 88000.
        run("time set " + (day * 24000 + time), "tick 20");
    }

    /** Whether the HUD's top right shows text in this colour. */
    private static boolean topRightIn(int rgb) throws IOException {
        // Takes a screenshot and scans the top 20 rows of its right half.
        run("screenshot countdown.png");
        BufferedImage image = ImageIO.read(new File("countdown.png"));
        for (int y = 0; y < 20; y++)
            for (int x = image.getWidth() / 2; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) & 0xFFFFFF) == rgb) return true;
        return false;
    }

    /** Jumps to the event night of day t; returns the packet of the event that started. */
    private static String fire(long t) {
        at(t, 16000);
        String out = output();
        boolean curtain = out.contains("CurtainCallPacket -> client"), play = out.contains("PlayEventPacket -> client");
        // Exactly one of the two packets must appear: neither or both fails.
        assertTrue(curtain != play, out);
        return curtain ? "CurtainCallPacket" : "PlayEventPacket";
    }

    @Test
    void theCountdownRemindsRefusesSleepOnTheEventNightAndTheEventFires() throws IOException {
        long t = rejoin();
        // Midday two days before the target.
        at(t - 2, 6000);
        assertTrue(topRightIn(0xE0E0E0), "2 days: light grey");
        String midday = output();
        assertTrue(midday.contains("[action bar] The party starts in 2 day(s)"), midday);
        assertTrue(midday.contains("[sound] fazbearswrath:dread_riser for Dev"));

        at(t - 2, 14000);
        // Sleeping at 14000 and setting the time to the start of day t - 1 before waking stands in
        // for a night passing in bed.
        run("sleep", "time set " + ((t - 1) * 24000), "wake", "tick 20");
        String morning = output();
        assertTrue(morning.contains("[bed] Dev sleeps"), morning);
        assertTrue(morning.contains("[action bar] The party starts in 1 day(s)"));
        assertTrue(morning.contains("[sound] fazbearswrath:dread_riser for Dev"));
        assertTrue(morning.contains("[packet] CountdownPacket -> client"));
        assertTrue(topRightIn(0xFFCC44), "1 day: yellow");
        at(t - 1, 6000);
        // A second pass on the same day prints no new reminder.
        assertFalse(output().contains("[action bar]"), "one reminder a day");

        at(t, 12000);
        assertTrue(topRightIn(0xFF5555), "the event day: red");
        run("sleep");
        String bed = output();
        // Sleep is refused with a message on the target day.
        assertTrue(bed.contains("[action bar] You can't sleep tonight. Something is coming."), bed);
        assertTrue(bed.contains("[bed] refused"));

        fire(t);
        // The next target is t + 2, following the 2-day interval.
        assertEquals(t + 2, target(), "the next one scheduled");
    }

    @Test
    void aMissedEventNightMovesTheTargetOnAndTheTargetOutlivesDeathAndRestart() throws IOException {
        long t = rejoin();
        // Day t passes unvisited; the check comes on the night of t + 1.
        at(t + 1, 16000);
        String missed = output();
        assertFalse(missed.contains("CurtainCallPacket") || missed.contains("PlayEventPacket"), missed);
        // The missed target moves on to t + 1 + 2.
        assertEquals(t + 3, target());

        // Killed between two scheduler passes (one every 20 ticks): only the Clone event carries the
        // target to the respawned player; the server's stopping then empties the scheduler's memory.
        while (game.server.m_129921_() % 20 != 5) run("tick");
        run("kill", "tick", "stop");
        at(t + 2, 6000);
        // At t + 2, a reminder of 1 day matches the target t + 3, which survived both the death
        // and the stop.
        assertTrue(output().contains("[action bar] The party starts in 1 day(s)"));
    }

    @Test
    void theEventKindsAlternateAndASwitchedOffKindIsNotPicked() throws IOException {
        String first = fire(rejoin());
        // rejoin sets a new target, and the second event must be the other kind.
        String second = fire(rejoin());
        assertNotEquals(first, second);

        long t = rejoin();
        // Off goes the kind whose turn it is.
        setConfig(second.equals("CurtainCallPacket") ? "playEventEnabled" : "curtainCallEnabled", false);
        assertEquals(second, fire(t));
    }

    @Test
    void theVictimIsHeldBackOnTheEventDayAndUntil13000OfTheNextOnly() throws IOException {
        long t = rejoin();
        fire(t);
        assertTrue(NightEventScheduler.isEventActiveOrJustFinished(game.player), "the event day");
        // The next day at 12900, just before the cutoff.
        at(t + 1, 12900);
        assertTrue(NightEventScheduler.isEventActiveOrJustFinished(game.player), "the next morning");
        at(t + 1, 13000);
        assertFalse(NightEventScheduler.isEventActiveOrJustFinished(game.player));
        at(t + 2, 12000);
        // Day t + 2 is the new target, but its event has not run yet.
        assertFalse(NightEventScheduler.isEventActiveOrJustFinished(game.player), "the next event day");
    }

    @Test
    void aValueChangedInTheConfigFileTakesEffect() throws IOException {
        long t = rejoin();
        setConfig("nightEventsEnabled", false);
        // The target night, with events off.
        at(t, 16000);
        run("sleep", "tick 20", "wake");
        String off = output();
        assertTrue(off.contains("[bed] Dev sleeps"), off);
        // The player sleeps with no event and no reminder.
        assertFalse(off.contains("CurtainCallPacket") || off.contains("PlayEventPacket") || off.contains("[action bar]"));

        setConfig("nightEventsEnabled", true);
        // Back on, the next pass starts the event on the same night without a relog.
        run("tick 20");
        assertTrue(output().matches("(?s).*(CurtainCallPacket|PlayEventPacket) -> client.*"));
    }
}

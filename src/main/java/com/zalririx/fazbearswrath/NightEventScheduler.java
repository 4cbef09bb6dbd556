/*
 * Schedules one shared night event every few in-game days for players in the Level.f_46428_
 * dimension, counts down toward it, and refuses sleep on the event day. A server tick handler
 * running every 20th tick keeps the target day in a static cache mirrored into each player's
 * persistent data. It sends countdown packets and a daily reminder, and on the target night starts
 * either a curtain-call eruption or a play event on one random player. Wake, sleep, clone, logout
 * and server-stop handlers read or reset the same shared state and per-player maps.
 */
package com.zalririx.fazbearswrath;

import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.network.CountdownPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.PlayerWakeUpEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber
public class NightEventScheduler {

    /**
     * One generator shared by the coin flip for the first event type and the random victim pick.
     */
    private static final Random RNG = new Random();

    // Shared across ALL players so only one event fires per interval
    private static Long globalEventDay = null;
    /**
     * Null until an event fires while both event types are enabled; after that the next pick is
     * the opposite type, so with both on the types alternate strictly.
     */
    private static Boolean globalLastWasCurtain = null;
    /**
     * Player the most recent event started on; isEventActiveOrJustFinished reads it together with
     * eventFiredDay.
     */
    private static java.util.UUID eventVictim = null;
    /** The day the most recent event fired on (the target has moved on by then). */
    private static long eventFiredDay;

    /**
     * Per-player day on which the daily reminder was last shown, so the tick window and onWake
     * show it at most once per day.
     */
    private static final java.util.Map<java.util.UUID, Long> lastMsgDay = new java.util.HashMap<>();
    /**
     * Per-player last day count sent by packet; sendCountdown skips the send while the count is
     * unchanged.
     */
    private static final java.util.Map<java.util.UUID, Integer> lastSent = new java.util.HashMap<>();
    /**
     * Per-player server tick of the last wake reminder, used to ignore wakes within 200 ticks of
     * it.
     */
    private static final java.util.Map<java.util.UUID, Long> lastWakeTick = new java.util.HashMap<>();

    /**
     * Key under which each player carries a copy of the target day in persistent data, which is
     * what lets the schedule outlive a restart.
     */
    private static final String EVENT_DAY_KEY = "FazbearswrathEventDayV2";

    private static int interval() {
        // Rounds the configured interval to the nearest whole day and clamps it to at least 1: 2.6
        // gives 3, while 0.3 rounds to 0 and becomes 1.
        return (int) Math.max(1, Math.round(FredbearModConfig.NIGHT_EVENT_INTERVAL_DAYS.get()));
    }

    // =========================================================================
    // GLOBAL EVENT DAY - shared across all players via NBT
    // =========================================================================

    private static Long getGlobalEventDay(MinecraftServer server) {
        // After a restart the cache is null, and the first listed player carrying the key decides
        // the value, even if another player carries a different one; with no player carrying it
        // the result is null.
        if (globalEventDay != null) return globalEventDay;
        // Try loading from the first online player that has it in NBT
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.getPersistentData().m_128441_(EVENT_DAY_KEY)) {
                globalEventDay = p.getPersistentData().m_128454_(EVENT_DAY_KEY);
                return globalEventDay;
            }
        }
        return null;
    }

    private static void setGlobalEventDay(long value, MinecraftServer server) {
        // Only players online now receive the value; later joiners get it from the sync step in
        // onServerTick, and respawned players get it from onClone.
        globalEventDay = value;
        // Store on all players so it persists
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            p.getPersistentData().m_128356_(EVENT_DAY_KEY, value);
        }
    }

    // =========================================================================
    // TICK LOOP
    // =========================================================================

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Work happens once per tick at the END phase, and the tick counter check below limits it
        // to every 20th tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!FredbearModConfig.NIGHT_EVENTS_ENABLED.get()) return;
        if (event.getServer().m_129921_() % 20 != 0) return;

        long dayTime = event.getServer().m_129783_().m_46468_();
        // A day is 24000 ticks: a day time of 130500 gives day 5 and time 10500.
        long day = dayTime / 24000L;
        long time = dayTime % 24000L;

        // Initialize global event day if not set
        Long target = getGlobalEventDay(event.getServer());
        if (target == null) {
            // With no stored target, the first event is scheduled interval() days from today.
            target = day + interval();
            setGlobalEventDay(target, event.getServer());
        }

        long daysLeft = target - day;

        // Catchup - if we missed the day entirely
        if (day > target) {
            // A target day whose night window passed without a start, for example because an event
            // was already running, is dropped rather than fired late, and no countdown is sent on
            // this pass.
            setGlobalEventDay(day + interval(), event.getServer());
            return;
        }

        // Collect valid players once
        List<ServerPlayer> validPlayers = new ArrayList<>();
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            // Only players in the Level.f_46428_ dimension get countdowns and can be chosen as
            // victim.
            if (player.m_284548_().m_46472_().equals(Level.f_46428_)) {
                validPlayers.add(player);
                // Sync global event day to players that don't have it yet
                if (!player.getPersistentData().m_128441_(EVENT_DAY_KEY) && globalEventDay != null) {
                    // The key is filled in only when missing; a player carrying an older value
                    // keeps it while the cache is in use.
                    player.getPersistentData().m_128356_(EVENT_DAY_KEY, globalEventDay);
                }
            }
        }

        // Countdown messages - per player
        for (ServerPlayer player : validPlayers) {
            java.util.UUID id = player.m_20148_();
            // Sent on every pass, including 0 on the target day; sendCountdown dedupes, so the
            // packet goes out only when the number changes.
            sendCountdown(player, (int) daysLeft);
            if (daysLeft >= 1 && daysLeft <= interval()) {
                // The 800-tick window covers about 40 passes, and lastMsgDay keeps it to one
                // showing per day. With interval 3 and target day 8, reminders show on days 5, 6
                // and 7 with 3, 2 and 1 days left.
                if (time >= 5800 && time <= 6600) {
                    Long shown = lastMsgDay.get(id);
                    if (shown == null || shown != day) {
                        showCountdown(player, (int) daysLeft, false);
                        lastMsgDay.put(id, day);
                    }
                }
            }
        }

        // Firing logic - only during the night window (16000-20000) of the target day
        if (day == target && time >= 16000 && time <= 20000 && !validPlayers.isEmpty()) {
            // Don't fire if anyone currently has an active event
            boolean anyActive = false;
            // One running office, play or curtain-call event on any eligible player holds back the
            // start; the check repeats on each pass while the window lasts.
            for (ServerPlayer p : validPlayers) {
                if (OfficeEventManager.isActive(p.m_20148_())
                        || PlayEventManager.isActive(p.m_20148_())
                        || CurtainCallManager.isActive(p.m_20148_())) {
                    anyActive = true;
                    break;
                }
            }
            if (anyActive) return;

            boolean curtain = FredbearModConfig.CURTAIN_CALL_ENABLED.get();
            boolean play = FredbearModConfig.PLAY_EVENT_ENABLED.get();
            if (!curtain && !play) return;

            boolean pickCurtain;
            // When only one type is enabled it is always the pick; with both, the first pick is a
            // coin flip and later ones alternate.
            if (curtain && play) {
                if (globalLastWasCurtain == null) {
                    pickCurtain = RNG.nextBoolean();
                } else {
                    pickCurtain = !globalLastWasCurtain;
                }
            } else {
                pickCurtain = curtain;
            }

            ServerPlayer victim = validPlayers.get(RNG.nextInt(validPlayers.size()));
            ServerLevel level = victim.m_284548_();
            // The curtain call also needs canTriggerNow for the chosen victim; if that fails, the
            // play event is tried instead when enabled.
            boolean curtainOk = curtain && CurtainCallManager.canTriggerNow(victim, level);
            boolean started = false;
            boolean firedCurtain = false;

            if (pickCurtain && curtainOk) {
                CurtainCallManager.triggerEruptionForPlayer(victim, level);
                started = true;
                firedCurtain = true;
            } else if (play) {
                // A false result leaves the target unchanged, so the next pass in the window tries
                // again, possibly with another victim.
                started = PlayEventManager.triggerEventForPlayer(victim);
                firedCurtain = false;
            } else if (curtainOk) {
                CurtainCallManager.triggerEruptionForPlayer(victim, level);
                started = true;
                firedCurtain = true;
            }

            if (started) {
                // Rescheduling from the fire day puts the next event interval() days after this
                // one, and day no longer equals target, so nothing else fires tonight.
                setGlobalEventDay(day + interval(), event.getServer());
                eventVictim = victim.m_20148_();
                eventFiredDay = day;
                // The alternation memory is updated only while both types are on.
                if (curtain && play) globalLastWasCurtain = firedCurtain;
                FredbearMod.LOGGER.info("[NightEvent] {} fired={} ({}) on victim {}",
                        day, true, firedCurtain ? "CurtainCall" : "PlayEvent",
                        victim.m_7755_().getString());
            }
        }
    }

    // =========================================================================
    // WAKE HANDLER
    // =========================================================================

    @SubscribeEvent
    public static void onWake(PlayerWakeUpEvent event) {
        if (!FredbearModConfig.NIGHT_EVENTS_ENABLED.get()) return;
        if (!event.updateLevel()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(Level.f_46428_)) return;

        java.util.UUID id = player.m_20148_();
        long day = level.m_46468_() / 24000L;
        Long target = getGlobalEventDay(level.m_7654_());

        if (target == null) {
            // A wake with no stored target only starts the schedule; no reminder is shown.
            setGlobalEventDay(day + interval(), level.m_7654_());
            return;
        }

        long tick = level.m_7654_().m_129921_();
        Long prev = lastWakeTick.get(id);
        // The 200-tick guard only applies after a wake reminder has been shown, since lastWakeTick
        // is written only then.
        if (prev != null && tick - prev < 200) return;

        long daysLeft = target - day;
        FredbearMod.LOGGER.info("[NightEvent] {} woke up — {} day(s) left", player.m_7755_().getString(), daysLeft);

        if (daysLeft >= 1 && daysLeft <= interval()) {
            // Unlike the midday reminder this ignores the time of day, and it also sets
            // lastMsgDay, so a wake on a reminder day suppresses the 5800-6600 reminder later that
            // day.
            showCountdown(player, (int) daysLeft, true);
            lastMsgDay.put(id, day);
            lastWakeTick.put(id, tick);
        }
    }

    // =========================================================================
    // COUNTDOWN MESSAGE
    // =========================================================================

    private static void sendCountdown(ServerPlayer player, int days) {
        java.util.UUID id = player.m_20148_();
        Integer last = lastSent.get(id);
        if (last != null && last == days) return;
        lastSent.put(id, days);
        FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), new CountdownPacket(days));
    }

    private static void showCountdown(ServerPlayer player, int daysLeft, boolean withSound) {
        // Translatable text with daysLeft as its argument, shown via m_5661_ and followed by the
        // DREAD_RISER sound at volume and pitch 1.
        Component text = Component.m_237110_("fazbearswrath.countdown.party", daysLeft);
        player.m_5661_(text, true);
        player.m_6330_(
                FredbearModSounds.DREAD_RISER.get(),
                SoundSource.PLAYERS,
                1.0f, 1.0f
        );
        FredbearMod.LOGGER.info("[NightEvent] countdown reminder + riser ({} days) for {}", daysLeft, player.m_7755_().getString());
    }

    // =========================================================================
    // EVENT NIGHT CHECK
    // =========================================================================

    public static boolean isEventNight(ServerPlayer player) {
        if (!FredbearModConfig.NIGHT_EVENTS_ENABLED.get()) return false;
        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(Level.f_46428_)) return false;
        Long target = getGlobalEventDay(level.m_7654_());
        if (target == null) return false;
        long day = level.m_46468_() / 24000L;
        // True for the whole target day, from time 0 to 23999, not only the 16000-20000 firing
        // window, so beds are refused all that day.
        return day == target;
    }

    public static boolean isEventActiveOrJustFinished(ServerPlayer player) {
        if (!FredbearModConfig.NIGHT_EVENTS_ENABLED.get()) return false;
        // Only the player the last event started on can get true here.
        if (eventVictim == null || !player.m_20148_().equals(eventVictim)) return false;
        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(Level.f_46428_)) return false;
        long dayTime = level.m_46468_();
        long day = dayTime / 24000L;
        long t = dayTime % 24000L;
        if (day == eventFiredDay) return true;
        // With an event fired on day 5, this is true through day 5 and on day 6 until time 13000.
        if (day == eventFiredDay + 1 && t < 13000) return true;
        return false;
    }

    /**
     * High priority runs this before normal-priority listeners; setting OTHER_PROBLEM as the
     * result refuses the sleep, and the translated message tells the player why.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onSleepAttempt(PlayerSleepInBedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (isEventNight(player)) {
            event.setResult(Player.BedSleepingProblem.OTHER_PROBLEM);
            player.m_5661_(Component.m_237115_("fazbearswrath.cant_sleep"), true);
        }
    }

    // =========================================================================
    // CLEANUP
    // =========================================================================

    @SubscribeEvent
    public static void onServerStopping(net.minecraftforge.event.server.ServerStoppingEvent event) {
        // Clearing the cache makes the next server load the target day from player data again; the
        // alternation memory is kept nowhere else, so it restarts with a coin flip.
        globalEventDay = null;
        globalLastWasCurtain = null;
        eventVictim = null;
        lastMsgDay.clear();
        lastSent.clear();
        lastWakeTick.clear();
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        java.util.UUID id = event.getEntity().m_20148_();
        // Only per-player message state is dropped; a returning player gets the countdown packet
        // again because lastSent no longer holds a count.
        lastMsgDay.remove(id);
        lastSent.remove(id);
        lastWakeTick.remove(id);
    }

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone event) {
        // Copy event day to the cloned player so it isn't lost
        net.minecraft.nbt.CompoundTag orig = event.getOriginal().getPersistentData();
        // Copies only when the old entity carries the key; the static cache is not consulted here.
        if (orig.m_128441_(EVENT_DAY_KEY)) {
            event.getEntity().getPersistentData().m_128356_(EVENT_DAY_KEY, orig.m_128454_(EVENT_DAY_KEY));
        }
    }
}

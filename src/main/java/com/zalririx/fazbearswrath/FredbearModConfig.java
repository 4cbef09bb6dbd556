/*
 * Declares the mod's common settings as static ForgeConfigSpec values, all defined in one static
 * block on a shared builder and then sealed into SPEC. Calls to push and pop nest the keys under
 * one root group, with sub-groups for spawn, nightmare, night events, the play event, the
 * flashlight and the chase. fazbearswrathSpeed sits directly in the root group. Each defineInRange
 * call fixes a default together with an inclusive minimum and maximum. register() hands SPEC to
 * Forge as a COMMON config file, and other code reads the ConfigValue fields.
 */
package com.zalririx.fazbearswrath;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class FredbearModConfig {

    /**
     * Shared by every definition in the static block; only what is defined on it before build() is
     * called ends up in SPEC.
     */
    public static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();
    public static final ForgeConfigSpec SPEC;

    /**
     * Defined in the root group, outside every named sub-group.
     */
    public static final ForgeConfigSpec.ConfigValue<Double> FREDBEAR_SPEED;

    // --- Spawn Settings ---

    public static final ForgeConfigSpec.ConfigValue<Double> SPAWN_TIME_MIN;
    public static final ForgeConfigSpec.ConfigValue<Double> SPAWN_TIME_MAX;
    /**
     * Held as a Double even though it is used as a denominator; with the default of 3 the chance
     * per cycle is 1 in 3.
     */
    public static final ForgeConfigSpec.ConfigValue<Double> SPAWN_CHANCE;
    public static final ForgeConfigSpec.ConfigValue<Double> SPAWN_MAX_DISTANCE;
    public static final ForgeConfigSpec.ConfigValue<Boolean> NO_FIRST_DAY_SPAWN;
    public static final ForgeConfigSpec.ConfigValue<Boolean> SPAWN_OVERWORLD_ONLY;
    public static final ForgeConfigSpec.ConfigValue<Boolean> SPAWN_PAUSE_DURING_EVENTS;
    public static final ForgeConfigSpec.ConfigValue<Boolean> GUARANTEED_NIGHT_SPAWN;
    public static final ForgeConfigSpec.ConfigValue<Boolean> GUARANTEED_DAY_SPAWN;
    public static final ForgeConfigSpec.ConfigValue<Integer> SPAWN_JOIN_GRACE_SECONDS;
    public static final ForgeConfigSpec.ConfigValue<Integer> WORLD_GRACE_MINUTES;
    public static final ForgeConfigSpec.ConfigValue<Double> CAVE_SPAWN_FACTOR;
    /**
     * Must be at least 1, so the cap can never block every spawn by being zero.
     */
    public static final ForgeConfigSpec.ConfigValue<Integer> NEARBY_ENTITY_CAP;

    // --- Nightmare event (sleep-triggered) ---
    public static final ForgeConfigSpec.ConfigValue<Boolean> NIGHTMARE_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<Integer> NIGHTMARE_SLEEP_CHANCE;
    public static final ForgeConfigSpec.ConfigValue<Integer> NIGHTMARE_COOLDOWN_SECONDS;

    // --- Scheduled night events (Curtain Call / Let's Play) ---
    public static final ForgeConfigSpec.ConfigValue<Boolean> NIGHT_EVENTS_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<Double> NIGHT_EVENT_INTERVAL_DAYS;
    public static final ForgeConfigSpec.ConfigValue<Boolean> CURTAIN_CALL_ENABLED;
    public static final ForgeConfigSpec.ConfigValue<Boolean> PLAY_EVENT_ENABLED;

    // --- "Let's Play?" guess-the-direction event ---
    public static final ForgeConfigSpec.ConfigValue<Integer> PLAY_STAGES;
    public static final ForgeConfigSpec.ConfigValue<Integer> PLAY_MAX_MISTAKES;

    // --- Nightmare flashlight ---
    public static final ForgeConfigSpec.ConfigValue<Double> OFFICE_FLASH_THRESHOLD;
    public static final ForgeConfigSpec.ConfigValue<Double> OFFICE_CHARGE_DRAIN;
    public static final ForgeConfigSpec.ConfigValue<Double> OFFICE_CHARGE_SHAKE;
    public static final ForgeConfigSpec.ConfigValue<Integer> OFFICE_GOAL_DISTANCE;

    // --- Chase Settings ---

    public static final ForgeConfigSpec.ConfigValue<Double> CHASE_TIME_MIN;
    public static final ForgeConfigSpec.ConfigValue<Double> CHASE_TIME_MAX;
    public static final ForgeConfigSpec.ConfigValue<Boolean> REGENERATE_BLOCKS;
    public static final ForgeConfigSpec.ConfigValue<Boolean> CHASE_VIGNETTE;

    static {
        // Opens the root group; the final pop before build() closes it, so every push needs a
        // matching pop or later keys nest at the wrong depth.
        BUILDER.push("Fazbears Wrath Mod Configuration");

        FREDBEAR_SPEED = BUILDER
                .comment("Base movement speed of Fredbear (Default: 0.35, Range: 0.1–1.0)")
                .defineInRange("fazbearswrathSpeed", 0.35, 0.1, 1.0);

        // --- Spawn ---
        BUILDER.comment("--- Spawn Settings ---")
                .push("spawn");

        // Defaults of 350 and 600 seconds put attempts roughly 5.8 to 10 minutes apart.
        SPAWN_TIME_MIN = BUILDER
                .comment("Minimum seconds before a spawn attempt. Random value is picked between Min and Max.")
                .defineInRange("spawnTimeMin", 350.0, 10.0, 3600.0);

        SPAWN_TIME_MAX = BUILDER
                .comment("Maximum seconds before a spawn attempt. Must be >= spawnTimeMin.")
                .defineInRange("spawnTimeMax", 600.0, 10.0, 7200.0);

        SPAWN_CHANCE = BUILDER
                .comment("Spawn chance denominator. A random integer in [1, spawnChance] is rolled — spawn happens only on 1.\n" +
                         "Lower = more frequent. 1 = guaranteed spawn every timer cycle. 3 = ~33% per cycle.")
                .defineInRange("spawnChance", 3.0, 1.0, 100.0);

        // The range minimum of 20 is what enforces the floor the comment mentions.
        SPAWN_MAX_DISTANCE = BUILDER
                .comment("Maximum spawn distance from the player in blocks. Minimum effective value is 20.")
                .defineInRange("spawnMaxDistance", 100.0, 20.0, 512.0);

        NO_FIRST_DAY_SPAWN = BUILDER
                .comment("If true, the random ambient timer spawn is muted during the first in-game day (guarantees still fire).")
                .define("noFirstDaySpawn", false);

        SPAWN_OVERWORLD_ONLY = BUILDER
                .comment("If true, the wandering Fredbears only spawn in the Overworld.")
                .define("spawnOverworldOnly", true);

        SPAWN_PAUSE_DURING_EVENTS = BUILDER
                .comment("If true, the wandering spawn is paused while a scripted event (nightmare/curtain/play) is running for the player.")
                .define("spawnPauseDuringEvents", true);

        GUARANTEED_NIGHT_SPAWN = BUILDER
                .comment("If true, at least one chaser-type Fredbear is guaranteed to spawn each night (if none is already near the player).")
                .define("guaranteedNightSpawn", false);

        GUARANTEED_DAY_SPAWN = BUILDER
                .comment("If true, at least one Fake or Watcher is guaranteed to spawn each day.")
                .define("guaranteedDaySpawn", true);

        SPAWN_JOIN_GRACE_SECONDS = BUILDER
                .comment("Seconds after joining/respawning before anything may spawn (so it isn't instant on world entry).")
                .defineInRange("spawnJoinGraceSeconds", 60, 0, 1200);

        // The default of 10 minutes is 600 seconds of no spawns at all after the world is created.
        WORLD_GRACE_MINUTES = BUILDER
                .comment("Minutes from world creation during which NOTHING spawns at all (safe start).")
                .defineInRange("worldGraceMinutes", 10, 0, 120);

        // With the default 0.5, a 400-second interval shrinks to 200 seconds underground; values
        // above 1 (up to 2.0) make cave spawns rarer.
        CAVE_SPAWN_FACTOR = BUILDER
                .comment("Spawn-interval multiplier underground (Y<=60). 0.5 = twice as frequent in caves.")
                .defineInRange("caveSpawnFactor", 0.5, 0.1, 2.0);

        NEARBY_ENTITY_CAP = BUILDER
                .comment("Max mod entities within 48 blocks of a player before wandering spawns stop (prevents pile-up in multiplayer).")
                .defineInRange("nearbyEntityCap", 5, 1, 50);

        // Closes "spawn" so that the nightmare keys do not nest inside it.
        BUILDER.pop();

        // --- Nightmare ---
        BUILDER.comment("--- Nightmare Event (sleep -> forest) ---")
                .push("nightmare");

        NIGHTMARE_ENABLED = BUILDER
                .comment("Enable the sleep-triggered nightmare/forest event.")
                .define("nightmareEnabled", true);

        // The default of 10 gives a 10% chance per night's sleep; a value of 1 triggers it every
        // time.
        NIGHTMARE_SLEEP_CHANCE = BUILDER
                .comment("Chance denominator when sleeping at night: a 1/N roll triggers the nightmare. Lower = more often.")
                .defineInRange("nightmareSleepChance", 10, 1, 1000);

        // The default of 120 seconds is two minutes; 0 turns the cooldown off.
        NIGHTMARE_COOLDOWN_SECONDS = BUILDER
                .comment("Seconds after a nightmare during which another one can't trigger (so it can't fire twice back-to-back).")
                .defineInRange("nightmareCooldownSeconds", 120, 0, 3600);

        BUILDER.pop();

        // --- Scheduled night events ---
        BUILDER.comment("--- Night Events (Curtain Call / Let's Play, ~once per interval at night) ---")
                .push("nightEvents");

        NIGHT_EVENTS_ENABLED = BUILDER
                .comment("Enable the scheduled night events (picks Curtain Call or Let's Play at random).")
                .define("nightEventsEnabled", true);

        // The range starts at 0.5, so events can be at most twice per in-game day.
        NIGHT_EVENT_INTERVAL_DAYS = BUILDER
                .comment("In-game days between scheduled night events.")
                .defineInRange("nightEventIntervalDays", 5.0, 0.5, 60.0);

        CURTAIN_CALL_ENABLED = BUILDER
                .comment("Allow the Golden Fredbear 'Curtain Call' event to be picked.")
                .define("curtainCallEnabled", true);

        PLAY_EVENT_ENABLED = BUILDER
                .comment("Allow the 'Let's Play?' (guess the direction) event to be picked.")
                .define("playEventEnabled", true);

        BUILDER.pop();

        // --- Let's Play ---
        BUILDER.comment("--- Let's Play? Event ---")
                .push("playEvent");

        PLAY_STAGES = BUILDER
                .comment("Number of stages to clear to survive.")
                .defineInRange("playStages", 5, 1, 20);

        // Taking the comment's rule with the defaults, three mistakes across the five stages end
        // the event even if the last stages were never reached, for example wrong answers on
        // stages 1 to 3.
        PLAY_MAX_MISTAKES = BUILDER
                .comment("Mistakes allowed: each wrong/late answer still advances a stage, but this many mistakes ends it (death).")
                .defineInRange("playMaxMistakes", 3, 1, 10);

        BUILDER.pop();

        // --- Nightmare flashlight ---
        BUILDER.comment("--- Nightmare Flashlight ---")
                .push("nightmareFlashlight");

        // The range starts at 1, so the flash always needs some charge.
        OFFICE_FLASH_THRESHOLD = BUILDER
                .comment("Charge (0-100) required to use the flash. ~78.6 is battery level 6 of 7.")
                .defineInRange("flashThreshold", 78.6, 1.0, 100.0);

        // Starting from 100 with the defaults, it takes about 29 ticks of light (21.4 / 0.75 ≈
        // 28.5) to drop below the 78.6 threshold.
        OFFICE_CHARGE_DRAIN = BUILDER
                .comment("Charge drained per tick while the flashlight is on.")
                .defineInRange("chargeDrain", 0.75, 0.0, 10.0);

        // With the defaults, getting back from just under 78.6 to the threshold takes about 4
        // shakes (21.4 / 7 ≈ 3.06, rounded up).
        OFFICE_CHARGE_SHAKE = BUILDER
                .comment("Charge gained per R shake.")
                .defineInRange("chargeShake", 7.0, 0.5, 100.0);

        // Stored as whole blocks; the default of 160 can be set anywhere from 40 to 512.
        OFFICE_GOAL_DISTANCE = BUILDER
                .comment("Distance (blocks) from spawn to the goal cross.")
                .defineInRange("goalDistance", 160, 40, 512);

        BUILDER.pop();

        // --- Chase ---
        BUILDER.comment("--- Chase Settings ---")
                .push("chase");

        // Measured in minutes, unlike the spawn timers, which are in seconds; the defaults of 2 to
        // 4 minutes equal 120 to 240 seconds.
        CHASE_TIME_MIN = BUILDER
                .comment("Minimum chase duration in minutes before Fredbear vanishes on its own.")
                .defineInRange("chaseTimeMin", 2.0, 0.1, 30.0);

        CHASE_TIME_MAX = BUILDER
                .comment("Maximum chase duration in minutes. Must be >= chaseTimeMin.")
                .defineInRange("chaseTimeMax", 4.0, 0.1, 60.0);

        REGENERATE_BLOCKS = BUILDER
                .comment("If true, blocks broken by Fredbear during a chase are restored when it vanishes.")
                .define("regenerateBlocks", true);

        CHASE_VIGNETTE = BUILDER
                .comment("If true, a vignette fades in at screen edges the closer Fredbear is.")
                .define("chaseVignette", true);

        // Closes "chase"; the next pop closes the root group.
        BUILDER.pop();

        BUILDER.pop();
        // Must come after every define and pop, because SPEC only holds what the builder had when
        // it was built.
        SPEC = BUILDER.build();
    }

    public static void register() {
        // SPEC already exists by the time this runs, because the static block runs when the class
        // is first used; the values go into a COMMON file with the name given here.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SPEC, "fazbearswrath-common.toml");
    }
}

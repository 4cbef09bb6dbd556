package com.zalririx.fazbearswrath;

import com.zalririx.fazbearswrath.entity.GoldenFredbearEntity;
import com.zalririx.fazbearswrath.init.FredbearModEntities;
import com.zalririx.fazbearswrath.init.FredbearModItems;
import com.zalririx.fazbearswrath.init.FredbearModSounds;
import com.zalririx.fazbearswrath.item.FlashlightItem;
import com.zalririx.fazbearswrath.network.PlayEventPacket;
import com.zalririx.fazbearswrath.network.ScreamerPacket;
import com.zalririx.fazbearswrath.network.StunPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.item.ItemTossEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.RegistryObject;

/**
 * "Play Event" — a flashlight mini-game. Each stage plays a sequence of directional
 * cues around the player, who then has to flash the same directions in order with a
 * flashlight. The sequence grows by one per cleared stage. A hidden GoldenFredbear is
 * moved to the next expected direction and briefly revealed on each correct flash;
 * too many mistakes end in a jumpscare.
 */
@Mod.EventBusSubscriber
public class PlayEventManager {

    // ── State ────────────────────────────────────────────────────────────────

    private enum Phase { IDLE, INTRO, TITLE, LISTEN, INPUT, ENDING }

    private static final int ARENA_RADIUS = 4;

    /** Saved block states inside the arena, restored on cleanup. */
    private static final Map<UUID, Map<BlockPos, BlockState>> savedBlocks = new HashMap<>();

    private static final Random RNG = new Random();
    private static final Map<UUID, Phase> phases = new HashMap<>();
    private static final Map<UUID, Integer> timers = new HashMap<>();
    private static final Map<UUID, Float> baseYaw = new HashMap<>();
    private static final Map<UUID, Integer> stages = new HashMap<>();
    private static final Map<UUID, List<Integer>> sequences = new HashMap<>();
    private static final Map<UUID, Integer> inputPos = new HashMap<>();
    private static final Map<UUID, Integer> mistakes = new HashMap<>();
    private static final Map<UUID, Integer> listenIndex = new HashMap<>();
    private static final Map<UUID, Integer> listenTimer = new HashMap<>();
    private static final Map<UUID, GoldenFredbearEntity> bears = new HashMap<>();
    /** Ticks remaining of the bear reveal. */
    private static final Map<UUID, Integer> revealTicks = new HashMap<>();
    /** Where this event's reveal light block is, so it can be removed. */
    private static final Map<UUID, BlockPos> revealLightPos = new HashMap<>();
    /** The hotbar slot the player was on when the event started, restored after. */
    private static final Map<UUID, Integer> savedSelectedSlot = new HashMap<>();
    /** Spectators watching a player's event (snapshot of where they stood). */
    public static class SpectatorState {
        public final Vec3 position;
        public final float yRot;
        public final float xRot;
        public SpectatorState(ServerPlayer p) {
            // Snapshot taken at construction: restore returns the spectator to where they stood
            // when the event began.
            this.position = p.m_20182_();
            this.yRot = p.m_146908_();
            this.xRot = p.m_146909_();
        }
        public void restore(ServerPlayer p) {
            // point the camera back at the player, make visible and restore position/rotation
            p.m_9213_(p);
            p.m_6842_(false);
            p.m_6021_(position.f_82479_, position.f_82480_, position.f_82481_);
            p.m_146922_(yRot);
            p.m_146926_(xRot);
        }
    }
    /** playerID → (spectatorUUID → SpectatorState). */
    private static final Map<UUID, Map<UUID, SpectatorState>> spectators = new HashMap<>();
    /** Ticks the bear stays visible after a correct flash. */
    private static final int REVEAL_DURATION = 20;
    // ── Tick driver ──────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per server tick, after the world update.
        if (event.phase != TickEvent.Phase.END) return;
        for (ServerPlayer player : event.getServer().m_6846_().m_11314_()) {
            UUID id = player.m_20148_();
            Phase phase = phases.getOrDefault(id, Phase.IDLE);
            if (phase == Phase.IDLE) continue;

            // lock the player in place
            if (phase != Phase.ENDING) {
                player.m_20334_(0.0, player.m_20184_().f_82480_, 0.0);
                player.f_19789_ = 0.0F;
                // The 40-tick effect is applied again every tick, so it never runs out while the
                // phase lasts. cleanup removes it directly.
                player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, true, false, false));
                // apply the same lock to all spectators
                Map<UUID, SpectatorState> specs = spectators.get(id);
                if (specs != null && !specs.isEmpty()) {
                    player.m_6842_(true);
                    for (UUID specId : specs.keySet()) {
                        ServerPlayer spec = event.getServer().m_6846_().m_11259_(specId);
                        if (spec != null) {
                            spec.m_20334_(0.0, 0.0, 0.0);
                            spec.f_19789_ = 0.0F;
                            spec.m_6842_(true);
                            // sync spectator to player's rotation each tick
                            spec.m_146922_(player.m_146908_());
                            spec.m_146926_(player.m_146909_());
                            // Spectators are moved to the player's exact position and view every
                            // tick, not only when they join.
                            spec.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                                    player.m_146908_(), player.m_146909_());
                            spec.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, true, false, false));
                        }
                    }
                }
            }

            // count down the bear reveal
            int rt = revealTicks.getOrDefault(id, 0);
            // The reveal counts down on its own, outside the phase switch, so it keeps running
            // when a stage change moves the phase on.
            if (rt > 0) {
                rt--;
                revealTicks.put(id, rt);
                if (rt == 0) endReveal(player, id);
            }

            // keep every mob off the player while in a round
            for (Mob mob : player.m_284548_().m_45976_(
                    Mob.class, player.m_20191_().m_82400_(24.0))) {
                // Only mobs within 24 blocks that are targeting this player lose their target.
                // Other targets are left alone.
                if (mob.m_5448_() == player) mob.m_6710_(null);
            }

            switch (phase) {
                case INTRO -> tickIntro(player, id);
                case TITLE -> tickTitle(player, id);
                case LISTEN -> tickListen(player, id);
                case INPUT -> tickInput(player, id);
                case ENDING -> tickEnding(player, id);
                default -> { }
            }
        }
    }

    private static void tickIntro(ServerPlayer player, UUID id) {
        int t = timers.getOrDefault(id, 0) - 1; timers.put(id, t);
        if (t <= 0) {
            phases.put(id, Phase.TITLE); timers.put(id, 90);
            send(player, PlayEventPacket.Cue.TEXT, 0);
        }
    }

    private static void tickTitle(ServerPlayer player, UUID id) {
        int t = timers.getOrDefault(id, 0) - 1; timers.put(id, t);
        if (t <= 0) startStage(player, id, 1);
    }

    private static void tickListen(ServerPlayer player, UUID id) {
        int lt = listenTimer.getOrDefault(id, 0) - 1; listenTimer.put(id, lt);
        // The last cue also waits out its gap before INPUT starts, so the player's turn never
        // begins on the same tick as the final sound.
        if (lt > 0) return;

        List<Integer> seq = sequences.get(id);
        int idx = listenIndex.getOrDefault(id, 0);
        int stage = stages.getOrDefault(id, 1);
        if (seq != null && idx < seq.size()) {
            playDirection(player, id, seq.get(idx), stage);
            listenIndex.put(id, idx + 1);
            listenTimer.put(id, gapForStage(stage));
        } else {
            phases.put(id, Phase.INPUT);
            inputPos.put(id, 0);
            int len = seq == null ? 0 : seq.size();
            // The input window grows with the length of the sequence. A stage-1 sequence of 3 cues
            // gets 350 ticks.
            int timeout = 200 + len * 50;
            timers.put(id, timeout);
            send(player, PlayEventPacket.Cue.YOUR_TURN, timeout);
            // pos was just reset to 0, so the bear goes to the first direction of the sequence.
            positionBearForExpected(player, id); // move the hidden bear to the first expected direction
        }
    }

    private static void tickInput(ServerPlayer player, UUID id) {
        int t = timers.getOrDefault(id, 0) - 1; timers.put(id, t);
        if (t <= 0) registerMistake(player, id); // ran out of time counts as a miss
    }

    private static void tickEnding(ServerPlayer player, UUID id) {
        int t = timers.getOrDefault(id, 0) - 1; timers.put(id, t);
        if (t <= 0) cleanup(player, id, true);
    }

    // ── Round flow ───────────────────────────────────────────────────────────

    private static void startStage(ServerPlayer player, UUID id, int stage) {
        stages.put(id, stage);
        // The sequence is rolled fresh on every call, so a retry after a mistake gets new
        // directions. Stage 1 has 3 cues and stage 4 has 6.
        int len = 2 + stage;
        List<Integer> seq = new ArrayList<>(len);
        for (int i = 0; i < len; i++) seq.add(RNG.nextInt(4));
        sequences.put(id, seq);
        startListen(player, id, 30);
    }

    private static void startListen(ServerPlayer player, UUID id, int preDelay) {
        phases.put(id, Phase.LISTEN);
        listenIndex.put(id, 0);
        listenTimer.put(id, preDelay);
        send(player, PlayEventPacket.Cue.LISTEN, stages.getOrDefault(id, 1));
    }

    private static int gapForStage(int stage) {
        // Stage 1 leaves 16 ticks between cues, stage 5 leaves 8, and from stage 7 on the gap
        // stays at 5.
        return Math.max(5, 16 - (stage - 1) * 2); // cues get faster as stages climb
    }

    private static float pitchForStage(int stage) {
        // Pitch rises 0.06 per stage: stage 1 plays at 1.0 and stage 6 at 1.3.
        return 1.0F + (stage - 1) * 0.06F;
    }

    // ── Player input ─────────────────────────────────────────────────────────

    /** Called on the server when the player flashes the flashlight in a direction. */
    public static void onFlash(ServerPlayer player, int facingIndex) {
        UUID id = player.m_20148_();
        // Flashes during INTRO, TITLE or LISTEN are ignored, as are flashes without a flashlight.
        if (phases.getOrDefault(id, Phase.IDLE) != Phase.INPUT) return;
        // ignore flash if the player isn't holding the flashlight
        if (!isHoldingFlashlight(player)) return;

        List<Integer> seq = sequences.get(id);
        if (seq == null) return;
        int pos = inputPos.getOrDefault(id, 0);
        // Stops extra flashes once the sequence is done and before the next stage sets up.
        if (pos >= seq.size()) return;

        if (facingIndex == seq.get(pos)) {
            pos++;
            inputPos.put(id, pos);
            playDirectionFlash(player, id, facingIndex);
            startReveal(player, id);
            if (pos >= seq.size()) {
                send(player, PlayEventPacket.Cue.CORRECT, 0);
                int stage = stages.getOrDefault(id, 1);
                // A win needs the last configured stage cleared. Any earlier stage moves on to
                // stage + 1.
                if (stage >= FredbearModConfig.PLAY_STAGES.get()) {
                    win(player, id);
                } else {
                    startStage(player, id, stage + 1);
                }
            } else {
                // Each correct flash resets the clock: 120 ticks plus 50 per cue still to go. With
                // 4 cues and pos 1 that is 270 ticks.
                int newTimeout = 120 + (seq.size() - pos) * 50;
                timers.put(id, newTimeout);
                send(player, PlayEventPacket.Cue.CORRECT, newTimeout);
                // reposition bear to next expected direction — after white-light window
                // Waiting REVEAL_DURATION ticks moves the bear only after the current reveal ends.
                // By then the stage may have restarted or the event ended, which is why
                // positionBearForExpected checks the phase and position again.
                FredbearMod.queueServerWork(REVEAL_DURATION, () -> positionBearForExpected(player, id));
            }
        } else {
            registerMistake(player, id);
        }
    }

    /** True if the player is holding a flashlight in either hand. */
    private static boolean isHoldingFlashlight(ServerPlayer player) {
        return player.m_21205_().m_41720_() instanceof FlashlightItem
                || player.m_21206_().m_41720_() instanceof FlashlightItem;
    }

    private static void registerMistake(ServerPlayer player, UUID id) {
        // A wrong flash and a timeout both land here, and each one restarts the stage, which also
        // resets the input timer.
        int mistakeCount = mistakes.getOrDefault(id, 0) + 1;
        mistakes.put(id, mistakeCount);
        ServerLevel level = player.m_284548_();
        // wrong-answer buzzer + step sound so the player feels the mistake
        level.m_5594_(null, player.m_20183_(), FredbearModSounds.GAME_WRONG.get(),
                SoundSource.HOSTILE, 1.0F, 1.0F);
        level.m_5594_(null, player.m_20183_(), FredbearModSounds.STEP1.get(),
                SoundSource.HOSTILE, 1.0F + mistakeCount * 0.3F, 0.6F);
        send(player, PlayEventPacket.Cue.WRONG, mistakeCount);
        // Reaching the configured maximum ends the event at once. Otherwise the stage is replayed.
        if (mistakeCount >= FredbearModConfig.PLAY_MAX_MISTAKES.get()) {
            lose(player, id);
        } else {
            int stage = stages.getOrDefault(id, 1);
            // The same stage restarts with a new sequence. The mistake count is never reset
            // between stages, so it adds up over the whole event.
            startStage(player, id, stage);
        }
    }

    // ── Outcomes ──────────────────────────────────────────────────────────────

    private static void win(ServerPlayer player, UUID id) {
        // The bear and the arena go right away. The 100-tick ENDING phase only holds the end cues
        // before cleanup, and the player is no longer held still during it.
        revealTicks.remove(id);
        removeRevealLight(player, id);
        discardBear(id);
        restoreArena(id, player.m_284548_());
        // laugh on a win
        player.m_284548_().m_5594_(null, player.m_20183_(), FredbearModSounds.LAUGH.get(),
                SoundSource.HOSTILE, 1.5F, 1.0F);
        send(player, PlayEventPacket.Cue.WIN, 0);
        phases.put(id, Phase.ENDING);
        timers.put(id, 100);
    }

    private static void lose(ServerPlayer player, UUID id) {
        // stun first, then the screamer
        FredbearMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> player), new StunPacket(60));

        FredbearMod.PACKET_HANDLER.send(
                PacketDistributor.PLAYER.with(() -> player), new ScreamerPacket());
        // also stun and scream all spectators
        Map<UUID, SpectatorState> specs = spectators.get(id);
        if (specs != null && player.m_284548_() != null) {
            MinecraftServer server =
                    player.m_284548_().m_7654_();
            for (UUID specId : specs.keySet()) {
                ServerPlayer spec = server.m_6846_().m_11259_(specId);
                if (spec != null) {
                    FredbearMod.PACKET_HANDLER.send(
                            PacketDistributor.PLAYER.with(() -> spec), new StunPacket(60));
                    FredbearMod.PACKET_HANDLER.send(
                            PacketDistributor.PLAYER.with(() -> spec), new ScreamerPacket());
                }
            }
        }
        send(player, PlayEventPacket.Cue.LOSE, 0);
        player.m_284548_().m_5594_(
                null,
                player.m_20183_(),
                FredbearModSounds.SCREAMER.get(),
                SoundSource.HOSTILE,
                10.0F,
                1.0F
        );
        // restore arena right away
        restoreArena(id, player.m_284548_());
        // kill after 30 ticks
        FredbearMod.queueServerWork(30, () -> {
            // The player may already be dead or gone when the 30 ticks pass.
            if (player.m_6084_()) {
                player.m_6469_(player.m_269291_().m_269425_(), 1000.0F);
            }
        });
        // cleanup runs before the queued kill, so the phase is already IDLE and onPlayerDeath will
        // not clean up a second time. cleanup also empties the spectator map, so the END below
        // reaches only the player; spectators got theirs inside cleanup.
        cleanup(player, id, false);
        send(player, PlayEventPacket.Cue.END, 0);
    }

    // ── Directional audio + bear ─────────────────────────────────────────────

    private static RegistryObject<SoundEvent> dirSound(int idx) {
        // Index 0 and any value outside 1..3 play the ahead sound.
        return switch (idx) {
            case 1 -> FredbearModSounds.GAME_RIGHT;
            case 2 -> FredbearModSounds.GAME_BEHIND;
            case 3 -> FredbearModSounds.GAME_LEFT;
            default -> FredbearModSounds.GAME_AHEAD;
        };
    }

    /**
     * Offsets are taken from the yaw saved at the start, not the current one, so a direction
     * always means the same point in the world however the player turns. Radius 3: with base yaw
     * 0, idx 1 gives rad 90°, so dx = -3 and dz = 0.
     */
    private static double[] dirPos(ServerPlayer player, UUID id, int idx) {
        float base = baseYaw.getOrDefault(id, player.m_146908_());
        double rad = Math.toRadians(base + idx * 90.0);
        double dx = -Math.sin(rad) * 3.0;
        double dz = Math.cos(rad) * 3.0;
        return new double[]{ player.m_20185_() + dx, player.m_20188_(), player.m_20189_() + dz };
    }

    private static void playDirection(ServerPlayer player, UUID id, int idx, int stage) {
        double[] p = dirPos(player, id, idx);
        player.m_284548_().m_6263_(null, p[0], p[1], p[2], dirSound(idx).get(),
                SoundSource.HOSTILE, 1.2F, pitchForStage(stage));
    }

    private static void playDirectionFlash(ServerPlayer player, UUID id, int idx) {
        double[] p = dirPos(player, id, idx);
        player.m_284548_().m_8767_(ParticleTypes.f_123747_, p[0], p[1], p[2], 1, 0.0, 0.0, 0.0, 0.0);
        player.m_284548_().m_5594_(null, player.m_20183_(), FredbearModSounds.FLASH.get(),
                SoundSource.PLAYERS, 0.6F, 1.4F);
    }

    // ── Bear lifecycle ───────────────────────────────────────────────────────

    private static void spawnBear(ServerPlayer player, UUID id) {
        ServerLevel level = player.m_284548_();
        GoldenFredbearEntity bear = FredbearModEntities.GOLDEN_FREDBEAR.get().m_20615_(level);
        if (bear == null) return;
        bear.setFrozen(true);
        // The bear starts frozen, hidden and 20 blocks above the player, and stays there until the
        // first INPUT phase moves it.
        bear.m_21557_(true);
        bear.m_6842_(true);
        bear.m_20049_("FazbearswrathPlayEventBear");
        // spawn 20 blocks above the player
        bear.m_7678_(player.m_20185_(), player.m_20186_() + 20.0, player.m_20189_(), player.m_146908_(), 0.0F);
        bear.m_6518_(level, level.m_6436_(player.m_20183_()),
                MobSpawnType.EVENT, null, null);
        level.m_7967_(bear);
        bears.put(id, bear);
    }

    /** Place the (hidden) bear at the direction it will be flashed next. */
    private static void positionBearForExpected(ServerPlayer player, UUID id) {
        // Called late from the queue too, so it does nothing outside INPUT, after the sequence is
        // done, or when the bear is gone.
        if (phases.getOrDefault(id, Phase.IDLE) != Phase.INPUT) return;
        List<Integer> seq = sequences.get(id);
        int pos = inputPos.getOrDefault(id, 0);
        if (seq == null || pos >= seq.size()) return;
        GoldenFredbearEntity bear = bears.get(id);
        if (bear == null || !bear.m_6084_()) return;

        int posePhase = Math.min(mistakes.getOrDefault(id, 0), 2); // pose index

        // 3 blocks away at first (where the cue sounded), creeping in to 2 across mistakes: inside
        // the arena's walls, which stand 3.5 to 4.5 blocks out
        double dist = posePhase == 2 ? 2.0 : posePhase == 1 ? 2.3 : 3.0;
        float base = baseYaw.getOrDefault(id, player.m_146908_());
        double rad = Math.toRadians(base + seq.get(pos) * 90.0);
        double x = player.m_20185_() - Math.sin(rad) * dist;
        double z = player.m_20189_() + Math.cos(rad) * dist;
        double y = player.m_20186_(); // same ground level as player
        // Yaw that points the bear back at the player: the angle of the bear-to-player vector
        // minus 90°, in the same convention that dirPos uses.
        float yaw = (float) (Math.atan2(player.m_20189_() - z, player.m_20185_() - x) * (180.0 / Math.PI)) - 90.0f;
        bear.setFrozen(true); // keep it frozen and hidden until revealed
        bear.m_6842_(true);
        bear.m_7678_(x, y, z, yaw, 0.0F);
        bear.m_5616_(yaw);
        bear.m_5618_(yaw);
        bear.setPosePhase(posePhase);
    }

    private static void startReveal(ServerPlayer player, UUID id) {
        revealTicks.put(id, REVEAL_DURATION);
        // show the bear immediately
        GoldenFredbearEntity bear = bears.get(id);
        if (bear != null && bear.m_6084_()) {
            bear.m_6842_(false);
            placeRevealLight(player, id, bear);
        }
    }

    private static void endReveal(ServerPlayer player, UUID id) {
        GoldenFredbearEntity bear = bears.get(id);
        if (bear != null && bear.m_6084_()) bear.m_6842_(true);
        removeRevealLight(player, id);
    }

    /**
     * Put a light block in the bear's column at the player's eye height (its own eyes are in the
     * arena's roof) so it is lit while revealed.
     */
    private static void placeRevealLight(ServerPlayer player, UUID id, GoldenFredbearEntity bear) {
        // At most one light per player: any earlier one is removed before placing.
        removeRevealLight(player, id);
        ServerLevel level = player.m_284548_();
        BlockPos pos = BlockPos.m_274561_(bear.m_20185_(), player.m_20188_(), bear.m_20189_());
        BlockState here = level.m_8055_(pos);
        // only place over air so we never clobber terrain
        if (here.m_60795_()) {
            level.m_7731_(pos, Blocks.f_152480_.m_49966_(), 3);
            revealLightPos.put(id, pos);
        }
    }

    private static void removeRevealLight(ServerPlayer player, UUID id) {
        BlockPos pos = revealLightPos.remove(id);
        if (pos != null && player != null) {
            ServerLevel level = player.m_284548_();
            // Only a light block still sitting there is removed. Anything placed there since is
            // left in place.
            if (level.m_8055_(pos).m_60713_(Blocks.f_152480_)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }

    private static void discardBear(UUID id) {
        GoldenFredbearEntity bear = bears.remove(id);
        if (bear != null && bear.m_6084_()) bear.m_146870_();
    }

    // ── Arena ─────────────────────────────────────────────────────────────────

    private static void buildArena(ServerPlayer player, UUID id) {
        ServerLevel level = player.m_284548_();
        BlockPos feet = player.m_20183_();
        Map<BlockPos, BlockState> saved = new HashMap<>();

        // Use the block under the player as floor; fall back to stone only if air/fluid
        BlockState floor = level.m_8055_(feet.m_7495_());
        // The block below the feet is kept as the floor unless it is air or holds a fluid.
        if (floor.m_60795_() || !floor.m_60819_().m_76178_()) {
            floor = Blocks.f_50069_.m_49966_();
        }

        // Persist arena position + dimension so cleanup survives server restarts/crashes
        player.getPersistentData().m_128405_("FazbearswrathArenaX", feet.m_123341_());
        player.getPersistentData().m_128405_("FazbearswrathArenaY", feet.m_123342_());
        player.getPersistentData().m_128405_("FazbearswrathArenaZ", feet.m_123343_());
        player.getPersistentData().m_128359_("FazbearswrathArenaDim",
                level.m_46472_().m_135782_().toString());

        // Radius 4 gives a 9x9 footprint. 81 floor positions and 81×4 positions in the rows above
        // are saved, 405 in all, before anything is overwritten (fewer where block entities stand).
        for (int dx = -ARENA_RADIUS; dx <= ARENA_RADIUS; dx++) {
            for (int dz = -ARENA_RADIUS; dz <= ARENA_RADIUS; dz++) {
                // floor — one block below feet
                BlockPos floorPos = feet.m_7918_(dx, -1, dz);
                // A block with a block entity (a chest's items, a sign's text) is left standing, as
                // only its state could be put back.
                BlockState floorState = level.m_8055_(floorPos);
                if (!(floorState.m_60734_() instanceof EntityBlock)) {
                    saved.put(floorPos, floorState);
                    level.m_7731_(floorPos, floor, 3);
                }

                // walls on the perimeter and a roof at dy 3
                for (int dy = 0; dy <= 3; dy++) {
                    BlockPos wallPos = feet.m_7918_(dx, dy, dz);
                    BlockState wallState = level.m_8055_(wallPos);
                    if (wallState.m_60734_() instanceof EntityBlock) continue;
                    saved.put(wallPos, wallState);
                    boolean perimeter = Math.abs(dx) == ARENA_RADIUS || Math.abs(dz) == ARENA_RADIUS;
                    // The perimeter rows dy 0..3 and the whole dy-3 layer get the wall block. The
                    // interior rows dy 0..2 are cleared to air.
                    if (perimeter || dy == 3) {
                        level.m_7731_(wallPos, Blocks.f_50375_.m_49966_(), 3);
                    } else {
                        // interior clear for a repositioning bear
                        level.m_7731_(wallPos, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
        savedBlocks.put(id, saved);
    }

    private static void restoreArena(UUID id, ServerLevel level) {
        // The entry is removed before the blocks are written back, so calling this twice does
        // nothing the second time.
        Map<BlockPos, BlockState> saved = savedBlocks.remove(id);
        if (saved == null) return;
        for (Map.Entry<BlockPos, BlockState> e : saved.entrySet()) {
            level.m_7731_(e.getKey(), e.getValue(), 3);
        }
    }

    /**
     * Scans NBT-stored arena location and removes any leftover wall blocks
     * from a crash or server kill during an event.
     * Only acts if the arena coordinates were actually saved.
     */
    public static void cleanupOrphanedArena(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // The dimension key marks the record. X/Y/Z without it are ignored, which is why the
        // branch for a missing dimension clears only that key.
        if (!data.m_128441_("FazbearswrathArenaDim")) return;

        try {
            // Resolve the saved dimension — arena may be in Nether/End/custom dim
            String dimStr = data.m_128461_("FazbearswrathArenaDim");
            ResourceKey<Level> dim = ResourceKey.m_135785_(
                    Registries.f_256858_, new ResourceLocation(dimStr));
            ServerLevel level =
                    player.f_8924_.m_129880_(dim);
            if (level == null) {
                // Dimension no longer exists — clear data and bail
                data.m_128473_("FazbearswrathArenaDim");
                return;
            }

            int ax = data.m_128451_("FazbearswrathArenaX");
            int ay = data.m_128451_("FazbearswrathArenaY");
            int az = data.m_128451_("FazbearswrathArenaZ");
            BlockPos center = new BlockPos(ax, ay, az);

            // Walls span dy 0..3 relative to the saved center (feet pos).
            // Only clear wall blocks — don't touch other blocks.
            for (int dx = -ARENA_RADIUS; dx <= ARENA_RADIUS; dx++) {
                for (int dz = -ARENA_RADIUS; dz <= ARENA_RADIUS; dz++) {
                    for (int dy = 0; dy <= 3; dy++) {
                        BlockPos pos = center.m_7918_(dx, dy, dz);
                        if (level.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                        }
                    }
                }
            }
            FredbearMod.LOGGER.info("[PlayEvent] cleaned orphaned arena at ({},{},{}) for {}",
                    ax, ay, az, player.m_7755_().getString());
        } catch (Exception e) {
            FredbearMod.LOGGER.warn("[PlayEvent] failed to clean arena for {}: {}",
                    player.m_7755_().getString(), e.getMessage());
        }
        // Clear persistent data regardless
        data.m_128473_("FazbearswrathArenaX");
        data.m_128473_("FazbearswrathArenaY");
        data.m_128473_("FazbearswrathArenaZ");
        data.m_128473_("FazbearswrathArenaDim");
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    /** Entry point that triggers the event for {@code player}. */
    public static boolean triggerEventForPlayer(ServerPlayer player) {
        UUID id = player.m_20148_();
        // Refuses to start a second event for a player who already has one running or watches one
        // (a watcher stands in that event's arena).
        if (phases.getOrDefault(id, Phase.IDLE) != Phase.IDLE || isSpectator(id)) return false;

        ServerLevel level = player.m_284548_();

        // move the player up to the surface when in or under water
        if (player.m_20069_() || player.m_5842_()) {
            int surfaceY = level.m_6924_(Heightmap.Types.MOTION_BLOCKING,
                    player.m_20183_().m_123341_(), player.m_20183_().m_123343_());
            player.m_6021_(player.m_20185_(), surfaceY, player.m_20189_());
        }

        // snapshot facing and reset round state
        baseYaw.put(id, player.m_146908_());
        // Stage 0 is a placeholder; tickTitle starts stage 1.
        stages.put(id, 0);
        mistakes.put(id, 0);
        inputPos.put(id, 0);
        sequences.remove(id);

        // carve + wall a 9x9 arena around the player
        buildArena(player, id);

        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, true, false, false));

        // find nearby players to make spectators (within 50 blocks, not yourself)
        Map<UUID, SpectatorState> specs = new HashMap<>();
        for (ServerPlayer other : level.m_6907_()) {
            if (other == player) continue;
            // Only players in the same level within 50 blocks, in no event of their own and
            // watching no other, are collected. Their position and rotation are saved before they
            // are moved onto the player.
            if (other.m_20270_(player) > 50.0) continue;
            if (isActive(other.m_20148_()) || isSpectator(other.m_20148_())) continue;
            specs.put(other.m_20148_(), new SpectatorState(other));
            other.m_6842_(true);
            other.m_6021_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            other.m_146922_(player.m_146908_());
            other.m_146926_(player.m_146909_());
            other.f_8906_.m_9774_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    player.m_146908_(), player.m_146909_());
            other.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 60, 0, true, false, false));
        }
        spectators.put(id, specs);
        // The player is hidden only when someone is watching through their position.
        if (!specs.isEmpty()) player.m_6842_(true);

        spawnBear(player, id);

        // auto-give and equip a flashlight so the player is ready before the event starts
        ensureFlashlightInHand(player, id);

        phases.put(id, Phase.INTRO);
        // INTRO lasts 50 ticks, then TITLE 90 ticks, before the first cues play.
        timers.put(id, 50);
        send(player, PlayEventPacket.Cue.START, 0);
        // tell each spectator the event started so their camera follows
        for (UUID specId : specs.keySet()) {
            ServerPlayer spec = level.m_7654_().m_6846_().m_11259_(specId);
            if (spec != null) {
                FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> spec),
                        new PlayEventPacket(PlayEventPacket.Cue.SPECTATE, 0));
            }
        }
        return true;
    }

    private static void cleanup(ServerPlayer player, UUID id, boolean sendEnd) {
        // reset gameplay state
        if (player != null) {
            player.m_21195_(MobEffects.f_19610_);
            player.m_6842_(false);
        }
        removeRevealLight(player, id);
        if (player != null && player.m_284548_() != null) {
            // The arena is restored before the persistent record is removed, so the record
            // disappears only once the blocks are back.
            restoreArena(id, player.m_284548_());
            // arena is restored, so the saved location is no longer needed
            CompoundTag data = player.getPersistentData();
            data.m_128473_("FazbearswrathArenaX");
            data.m_128473_("FazbearswrathArenaY");
            data.m_128473_("FazbearswrathArenaZ");
            data.m_128473_("FazbearswrathArenaDim");
        }
        restoreSelectedSlot(player, id);
        revealTicks.remove(id);
        discardBear(id);
        phases.put(id, Phase.IDLE);
        timers.remove(id);
        baseYaw.remove(id);
        stages.remove(id);
        sequences.remove(id);

        // restore spectators to exactly where they were
        Map<UUID, SpectatorState> specs = spectators.remove(id);
        if (specs != null) {
            // Without a player there is no server to look spectators up on, so they are dropped
            // without being restored.
            MinecraftServer server = player != null
                    ? player.m_284548_().m_7654_()
                    : null;
            if (server != null) {
                for (Map.Entry<UUID, SpectatorState> entry : specs.entrySet()) {
                    ServerPlayer spec = server.m_6846_().m_11259_(entry.getKey());
                    if (spec != null) {
                        // tell the spectator's client the event ended
                        FredbearMod.PACKET_HANDLER.send(
                                PacketDistributor.PLAYER.with(() -> spec),
                                new PlayEventPacket(PlayEventPacket.Cue.END, 0));
                        spec.m_21195_(MobEffects.f_19610_);
                        entry.getValue().restore(spec);
                    }
                }
            }
        }
        inputPos.remove(id);
        mistakes.remove(id);
        listenIndex.remove(id);
        listenTimer.remove(id);
        savedBlocks.remove(id);

        if (sendEnd && player != null) {
            send(player, PlayEventPacket.Cue.END, 0);
        }
    }

    // ── Interrupt hooks ──────────────────────────────────────────────────────

    /** End the event when the player dies mid-event. */
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID id = player.m_20148_();
            if (phases.getOrDefault(id, Phase.IDLE) != Phase.IDLE) {
                cleanup(player, id, true);
            }
        }
    }

    // cancel mob attacks on players and spectators during an active play event —
    // they are held still and shouldn't be damaged mid-event
    @SubscribeEvent
    public static void onPlayerAttacked(LivingAttackEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && (isActive(player.m_20148_()) || isSpectator(player.m_20148_()))
                && event.getSource().m_7639_() instanceof Mob) {
            event.setCanceled(true);
        }
    }

    /** Check if a player is currently a spectator in any event. */
    private static boolean isSpectator(UUID specId) {
        for (Map<UUID, SpectatorState> specs : spectators.values()) {
            if (specs.containsKey(specId)) return true;
        }
        return false;
    }

    // cancel item tossing during play event — player's inventory must be locked.
    @SubscribeEvent
    public static void onItemToss(ItemTossEvent event) {
        if (event.getPlayer() instanceof ServerPlayer player
                && isActive(player.m_20148_())) {
            event.setCanceled(true);
            // The toss has already taken the stack out of the inventory, so cancelling alone would
            // destroy it: it goes back into the selected slot it was dropped from.
            player.m_150109_().m_36040_(player.m_150109_().f_35977_, event.getEntity().m_32055_());
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID id = player.m_20148_();
            if (phases.getOrDefault(id, Phase.IDLE) != Phase.IDLE) {
                // No END cue is sent to a leaving player; the client resets its overlay itself.
                cleanup(player, id, false);
            }
            onPlayerLeft(id);
            // if this player was a spectator somewhere, drop them from that list
            for (Map.Entry<UUID, Map<UUID, SpectatorState>> entry : spectators.entrySet()) {
                Map<UUID, SpectatorState> specs = entry.getValue();
                if (specs.remove(id) != null) {
                    ServerPlayer victim = event.getEntity().m_20194_().m_6846_().m_11259_(entry.getKey());
                    if (victim != null && specs.isEmpty()) {
                    }
                }
            }
        }
    }

    /** On login: clean up any orphaned arena left by a server crash. */
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            cleanupOrphanedArena(player);
        }
    }

    /** Give the player a flashlight if needed and select it when it's on the hotbar. */
    private static void ensureFlashlightInHand(ServerPlayer player, UUID id) {
        Inventory inv = player.m_150109_();
        // remember current slot so we can restore it when the event ends
        savedSelectedSlot.put(id, inv.f_35977_);
        int slot = findFlashlightSlot(inv);
        if (slot < 0) {
            // no flashlight — spawn one directly into inventory
            inv.m_36054_(new ItemStack(FredbearModItems.FLASHLIGHT.get()));
            slot = findFlashlightSlot(inv);
        }
        // Only a hotbar slot (0..8) can be selected. A flashlight found further in the inventory
        // is left unselected.
        if (slot >= 0 && slot < 9) {
            inv.f_35977_ = slot; // select the flashlight hotbar slot without overwriting offhand
        }
    }

    private static int findFlashlightSlot(Inventory inv) {
        // Returns the first flashlight at any index, not only on the hotbar.
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_41720_() instanceof FlashlightItem)
                return i;
        }
        return -1;
    }

    /** Restore the hotbar slot the player had before the event. */
    private static void restoreSelectedSlot(ServerPlayer player, UUID id) {
        Integer slot = savedSelectedSlot.remove(id);
        if (player != null && slot != null && slot >= 0 && slot < 9) {
            player.m_150109_().f_35977_ = slot;
        }
    }

    public static boolean isActive(UUID id) {
        return phases.getOrDefault(id, Phase.IDLE) != Phase.IDLE;
    }

    /** Clears the per-player event state for that UUID and discards its bear. */
    public static void onPlayerLeft(UUID id) {
        phases.remove(id);
        timers.remove(id);
        baseYaw.remove(id);
        stages.remove(id);
        sequences.remove(id);
        inputPos.remove(id);
        mistakes.remove(id);
        listenIndex.remove(id);
        listenTimer.remove(id);
        savedBlocks.remove(id);
        revealTicks.remove(id);
        revealLightPos.remove(id);
        savedSelectedSlot.remove(id);
        discardBear(id); // guard: discardBear checks bear != null && bear is alive
    }

    private static void send(ServerPlayer player, PlayEventPacket.Cue cue, int payload) {
        PlayEventPacket pkt = new PlayEventPacket(cue, payload);
        FredbearMod.PACKET_HANDLER.send(PacketDistributor.PLAYER.with(() -> player), pkt);
        // also send to all spectators
        Map<UUID, SpectatorState> specs = spectators.get(player.m_20148_());
        if (specs != null && player.m_284548_() != null) {
            MinecraftServer server =
                    player.m_284548_().m_7654_();
            for (UUID specId : specs.keySet()) {
                ServerPlayer spec = server.m_6846_().m_11259_(specId);
                if (spec != null) {
                    FredbearMod.PACKET_HANDLER.send(
                            PacketDistributor.PLAYER.with(() -> spec), pkt);
                }
            }
        }
    }

}

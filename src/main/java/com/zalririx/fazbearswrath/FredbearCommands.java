/*
 * Builds a "/fazbear" command tree when Forge fires its command-registration event, and sends each
 * subcommand to a handler that acts on the player who ran it. The summon path lowercases the typed
 * word and looks it up in a fixed name-to-entity map. It asks FredbearSpawnManager for a block
 * near the player, then creates, places, initializes and adds the entity, and primes chase state
 * when the result is a FredBearEntity. The event subcommands hand off to CurtainCallManager,
 * PlayEventManager or OfficeEventManager. Every handler returns 1 on success and 0 after sending
 * an error message to the command source.
 */
package com.zalririx.fazbearswrath;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.zalririx.fazbearswrath.entity.FredBearEntity;
import com.zalririx.fazbearswrath.init.FredbearModEntities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber
public class FredbearCommands {

    /**
     * Keys serve both as the accepted command words and as the tab suggestions, and being a
     * HashMap their suggestion order is not fixed; values are RegistryObjects whose get() is only
     * called when the command actually runs.
     */
    private static final Map<String, RegistryObject<? extends EntityType<?>>> SPAWNABLE = new HashMap<>();

    static {
        SPAWNABLE.put("fredbear", FredbearModEntities.FRED_BEAR);
        SPAWNABLE.put("fake",     FredbearModEntities.FAKE_FRED_BEAR);
        SPAWNABLE.put("hollow",   FredbearModEntities.HOLLOW_FREDBEAR);
        SPAWNABLE.put("echo",     FredbearModEntities.ECHO_FREDBEAR);
        SPAWNABLE.put("watcher",  FredbearModEntities.WATCHER_FREDBEAR);
    }

    /** Tab-completion list for the {@code type} argument. */
    private static final SuggestionProvider<CommandSourceStack> SPAWNABLE_SUGGESTIONS =
            (ctx, builder) -> {
                // Offers every key no matter what the player has typed so far.
                SPAWNABLE.keySet().forEach(builder::suggest);
                return builder.buildFuture();
            };

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The dispatcher comes from the event, so the tree is rebuilt each time Forge fires it.
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The single requires predicate on the root covers every subcommand below it;
        // "coolerchaseevent" executes on its own and also has an "instant" child with a separate
        // handler.
        dispatcher.register(
                Commands.m_82127_("fazbear")
                        .requires(src -> src.m_6761_(4))

                        .then(Commands.m_82127_("summon")
                                .then(Commands.m_82129_("type", StringArgumentType.word())
                                        .suggests(SPAWNABLE_SUGGESTIONS)
                                        .executes(FredbearCommands::summonEntity)))

                        .then(Commands.m_82127_("coolerchaseevent")
                                .executes(FredbearCommands::triggerCurtainCall)
                                .then(Commands.m_82127_("instant")
                                        .executes(FredbearCommands::triggerCurtainCallInstant))) // /fazbear coolerchaseevent instant

                        .then(Commands.m_82127_("officeevent")
                                .executes(FredbearCommands::triggerOfficeEvent)) // /fazbear officeevent

                        .then(Commands.m_82127_("playevent")
                                .executes(FredbearCommands::triggerPlayEvent)) // /fazbear playevent
        );
    }

    private static int summonEntity(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        // Lowercasing lets "Echo" or "ECHO" match the "echo" key; word() limits the argument to
        // one unquoted word.
        String typeArg = StringArgumentType.getString(ctx, "type").toLowerCase();

        // Sources that are not a ServerPlayer are refused first, since the spawn position, level
        // and chase target all come from the player.
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("[Fazbear] Command must be executed by a player."));
            return 0;
        }

        RegistryObject<? extends EntityType<?>> entry = SPAWNABLE.get(typeArg);
        if (entry == null) {
            src.m_81352_(Component.m_237113_("[Fazbear] Unknown type: '" + typeArg + "'. Use tab completion to see valid types."));
            return 0;
        }

        ServerLevel level = player.m_284548_();

        // A null position stops the command before any entity is created, so a failed search
        // leaves nothing behind.
        BlockPos pos = FredbearSpawnManager.findSpawnPos(level, player);
        if (pos == null) {
            src.m_81352_(Component.m_237113_("[Fazbear] No valid spawn position found. Make sure there's suitable terrain nearby."));
            return 0;
        }

        EntityType<?> entityType = entry.get();
        Entity entity = entityType.m_20615_(level);

        // Creation can yield null, which is reported instead of being passed on to positioning.
        if (entity == null) {
            src.m_81352_(Component.m_237113_("[Fazbear] Failed to create entity."));
            return 0;
        }

        // Adding 0.5 to X and Z centers the entity on the found block; for example, pos (10, 64,
        // -3) gives (10.5, 64, -2.5).
        entity.m_7678_(
                pos.m_123341_() + 0.5,
                pos.m_123342_(),
                pos.m_123343_() + 0.5,
                level.f_46441_.m_188501_() * 360f,
                0f
        );

        // Only Mob subclasses get this call, tagged MobSpawnType.COMMAND, with null passed for the
        // last two arguments.
        if (entity instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.COMMAND, null, null);
        }

        // The entity is added only after it has been positioned and initialized, so it enters the
        // level already in place.
        level.m_7967_(entity);

        // The chase setup runs after the entity is in the level, in this order: target the player,
        // start the chase timer, then scale to the player.
        if (entity instanceof FredBearEntity chaser) {
            chaser.m_6710_(player);
            chaser.initChaseTimer();
            chaser.applyEncounterScaling(player);
        }

        // The feedback names the entity type rather than the typed word.
        src.m_288197_(() -> Component.m_237113_("[Fazbear] Summoned " + entityType.m_20676_().getString() + " nearby."), true);
        return 1;
    }

    private static int triggerCurtainCall(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("[Fazbear] Command must be executed by a player."));
            return 0;
        }
        ServerLevel level = player.m_284548_();
        // The manager's result is not checked here, so any player who runs this gets a success
        // message and return value 1.
        CurtainCallManager.triggerEventForPlayer(player, level);
        src.m_288197_(() -> Component.m_237113_("[Fazbear] THE CURTAIN CALL started for " + player.m_7755_().getString()), true);
        return 1;
    }

    private static int triggerPlayEvent(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("[Fazbear] Command must be executed by a player."));
            return 0;
        }
        // Unlike the curtain call, this manager reports failure with false, which turns into an
        // error and return value 0.
        if (!PlayEventManager.triggerEventForPlayer(player)) {
            src.m_81352_(Component.m_237113_("[Fazbear] Could not start the play event (already running)."));
            return 0;
        }
        src.m_288197_(() -> Component.m_237113_("[Fazbear] \"\u041F\u043E\u0438\u0433\u0440\u0430\u0435\u043C?\" started for " + player.m_7755_().getString()), true);
        return 1;
    }

    private static int triggerOfficeEvent(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("[Fazbear] Command must be executed by a player."));
            return 0;
        }
        // A false result covers both reasons named in the message; the two cases are not told
        // apart here.
        if (!OfficeEventManager.triggerEventForPlayer(player)) {
            src.m_81352_(Component.m_237113_("[Fazbear] Could not start the office event (already running or the office dimension is unavailable)."));
            return 0;
        }
        src.m_288197_(() -> Component.m_237113_("[Fazbear] Office event started for " + player.m_7755_().getString()), true);
        return 1;
    }

    /** Instantly erupts THE CURTAIN CALL for the executing player. */
    private static int triggerCurtainCallInstant(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            src.m_81352_(Component.m_237113_("[Fazbear] Command must be executed by a player."));
            return 0;
        }
        ServerLevel level = player.m_284548_();
        // Differs from the plain curtain call only in calling triggerEruptionForPlayer instead of
        // triggerEventForPlayer.
        CurtainCallManager.triggerEruptionForPlayer(player, level);
        src.m_288197_(() -> Component.m_237113_("[Fazbear] THE CURTAIN CALL erupted instantly for " + player.m_7755_().getString()), true);
        return 1;
    }
}

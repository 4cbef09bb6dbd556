// Stand-in for Minecraft 1.20.1 (stubs/): a level = changed blocks over flat terrain layers, its entities, time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation("overworld"));

    /** The level's entities (players included); a ServerLevel tick drops the removed ones. */
    public final List<Entity> entities;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    /** isClientSide */
    public final boolean f_46443_;

    protected final ResourceKey<Level> dimension;
    protected final int minY, height;
    protected final BlockState[] layers;          // flat terrain, index 0 = minY
    protected final Map<Long, BlockState> blocks;  // blocks changed from the terrain, by BlockPos.asLong
    protected final Map<Long, BlockState> emitters; // those of them that emit light
    protected final Level timeSource;              // the level whose day/game time this one shows
    protected final Long fixedTime;                // dimension_type fixed_time, or null
    protected final boolean skyLight;
    protected long dayTime, gameTime;

    /** A level of its own. layers: terrain from minY upwards; timeSource null = keeps its own time. */
    protected Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height, BlockState[] layers,
                    Level timeSource, Long fixedTime, boolean skyLight) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
        this.layers = layers;
        this.blocks = new HashMap<>();
        this.emitters = new HashMap<>();
        this.entities = new ArrayList<>();
        this.timeSource = timeSource == null ? this : timeSource;
        this.fixedTime = fixedTime;
        this.skyLight = skyLight;
    }

    /** A view of another level (same blocks, entities and time), e.g. the client's copy of a server level. */
    protected Level(Level shared, boolean clientSide) {
        this.dimension = shared.dimension;
        this.f_46443_ = clientSide;
        this.minY = shared.minY;
        this.height = shared.height;
        this.layers = shared.layers;
        this.blocks = shared.blocks;
        this.emitters = shared.emitters;
        this.entities = shared.entities;
        this.timeSource = shared.timeSource;
        this.fixedTime = shared.fixedTime;
        this.skyLight = shared.skyLight;
    }

    /** The overworld's flat terrain from minY: bedrock at minY, stone up to y 59, dirt 60..62, grass at 63. */
    public static BlockState[] overworldLayers(int minY) {
        BlockState[] l = new BlockState[Math.max(0, 64 - minY)];
        for (int i = 0; i < l.length; i++) {
            int y = minY + i;
            l[i] = (i == 0 ? Blocks.f_50752_ : y < 60 ? Blocks.f_50069_ : y < 63 ? Blocks.f_50493_ : Blocks.f_50440_).m_49966_();
        }
        return l;
    }

    // ---- identity and time ----

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** isClientSide */
    public boolean m_5776_() { return f_46443_; }

    /** getServer (null on a client level) */
    public MinecraftServer m_7654_() { return null; }

    /** getDayTime */
    public long m_46468_() { return timeSource.dayTime; }

    /** getGameTime */
    public long m_46467_() { return timeSource.gameTime; }

    /** isDay / isNight: night is day time 13000..22999 of each day; a fixed-time dimension is neither. */
    public boolean m_46461_() { return fixedTime == null && !night(); }
    public boolean m_46462_() { return fixedTime == null && night(); }

    private boolean night() {
        long t = Math.floorMod(m_46468_(), 24000L);
        return t >= 13000 && t < 23000;
    }

    /** getCurrentDifficultyAt */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46467_()); }

    // ---- blocks ----

    /** getMinBuildHeight */
    public int m_141937_() { return minY; }

    private BlockState terrain(int y) {
        int i = y - minY;
        return i >= 0 && i < layers.length ? layers[i] : Blocks.f_50016_.m_49966_();
    }

    private boolean outside(int y) { return y < minY || y >= minY + height; }

    @Override public BlockState m_8055_(BlockPos pos) {
        if (outside(pos.m_123342_())) return Blocks.f_50016_.m_49966_();
        BlockState s = blocks.get(pos.m_121878_());
        return s != null ? s : terrain(pos.m_123342_());
    }

    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (outside(pos.m_123342_()) || m_8055_(pos).equals(state)) return false;
        if (state.equals(terrain(pos.m_123342_()))) blocks.remove(pos.m_121878_());
        else blocks.put(pos.m_121878_(), state);
        if (state.m_60791_() > 0 && blocks.containsKey(pos.m_121878_())) emitters.put(pos.m_121878_(), state);
        else emitters.remove(pos.m_121878_());
        return true;
    }

    /** destroyBlock: prints and turns the block to air (no drops, no effects). */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState old = m_8055_(pos);
        if (old.m_60795_()) return false;
        System.out.println("[block] destroyed " + old + " at " + xyz(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** getHeight: one above the highest block of the column that the heightmap type counts. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = minY + height - 1; y >= minY; y--)
            if (type.m_64299_().test(m_8055_(new BlockPos(x, y, z)))) return y + 1;
        return minY;
    }

    /** canSeeSky: nothing but air above the position. */
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE, pos.m_123341_(), pos.m_123343_());
    }

    /** getSharedSpawnPos: the surface at 0, 0. */
    public BlockPos m_220360_() { return new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0); }

    /**
     * getBrightness. SKY: 15 where the sky is visible (in a dimension with sky light), else 0.
     * BLOCK: the strongest emitter's emission minus its manhattan distance (through anything).
     */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return skyLight && m_45527_(pos) ? 15 : 0;
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_(), best = 0;
        for (Map.Entry<Long, BlockState> e : emitters.entrySet()) {
            int light = e.getValue().m_60791_();
            if (light <= best) continue;
            BlockPos p = BlockPos.m_122022_(e.getKey());
            best = Math.max(best, light - Math.abs(p.m_123341_() - x) - Math.abs(p.m_123342_() - y) - Math.abs(p.m_123343_() - z));
        }
        for (int i = 0; i < layers.length; i++) { // emitting terrain layers: the nearest cell is straight up/down
            BlockPos p = new BlockPos(x, minY + i, z);
            best = Math.max(best, m_8055_(p).m_60791_() - Math.abs(minY + i - y));
        }
        return best;
    }

    /** clip: marches the ray through the block cells it crosses; the first cell with a collision cube stops it. */
    @Override public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_(), d = to.m_82546_(from);
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_}, dir = {d.f_82479_, d.f_82480_, d.f_82481_};
        int[] cell = {(int) Math.floor(o[0]), (int) Math.floor(o[1]), (int) Math.floor(o[2])}, step = new int[3];
        double[] tMax = new double[3], tDelta = new double[3];
        for (int a = 0; a < 3; a++) {
            step[a] = dir[a] > 0 ? 1 : dir[a] < 0 ? -1 : 0;
            tDelta[a] = step[a] == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dir[a]);
            tMax[a] = step[a] == 0 ? Double.POSITIVE_INFINITY
                    : (step[a] > 0 ? cell[a] + 1 - o[a] : o[a] - cell[a]) * tDelta[a];
        }
        for (double t = 0; t <= 1; ) {
            if (m_8055_(new BlockPos(cell[0], cell[1], cell[2])).m_60734_().hasCollision())
                return new BlockHitResult(from.m_82549_(d.m_82490_(t)), false);
            int a = tMax[0] <= tMax[1] && tMax[0] <= tMax[2] ? 0 : tMax[1] <= tMax[2] ? 1 : 2;
            tMax[a] += tDelta[a];
            cell[a] += step[a];
            t = ((step[a] > 0 ? cell[a] : cell[a] + 1) - o[a]) / dir[a]; // at the face crossed, without summed drift
        }
        return new BlockHitResult(to, true);
    }

    // ---- entities ----

    /** addFreshEntity */
    public boolean m_7967_(Entity e) {
        if (!entities.contains(e)) entities.add(e);
        return true;
    }

    /** getEntitiesOfClass: entities of the class, not removed, whose box meets the given box. */
    @Override public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box)) out.add(type.cast(e));
        return out;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** getNearestPlayer(x, y, z, maxDistance (< 0: any), creative flag unused) */
    public Player m_45924_(double x, double y, double z, double max, boolean ignored) {
        Player best = null;
        double bestD = max < 0 ? Double.POSITIVE_INFINITY : max * max;
        for (Player p : m_6907_()) {
            double d = p.m_20275_(x, y, z);
            if (d < bestD) { bestD = d; best = p; }
        }
        return best;
    }

    /** getNearestPlayer(entity, maxDistance) */
    public Player m_45930_(Entity e, double max) { return m_45924_(e.m_20185_(), e.m_20186_(), e.m_20189_(), max, false); }

    /** getPlayerByUUID */
    public Player m_46003_(UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    // ---- sounds (printed) ----

    /** playSound at a block's centre; a non-null player is the one who does not hear it (they played it). */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound at a point */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        System.out.println("[sound] " + sound.m_11660_() + " at " + xyz(x, y, z));
    }

    protected static String xyz(double x, double y, double z) {
        return String.format(Locale.ROOT, "(%.1f, %.1f, %.1f)", x, y, z);
    }
}

// Stand-in for Minecraft 1.20.1 (stubs/): base entity: id, position, rotation, box, movement with block collision, data, removal.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * Blocks collide here as full cubes, and other entities never block movement, unlike Minecraft,
 * which uses each block's collision shape and also collides with entities.
 */
public abstract class Entity {
    public enum RemovalReason { KILLED, DISCARDED, CHANGED_DIMENSION }

    private static int nextId = 1;

    private final EntityType<?> type;
    private Level level;
    private final int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    /** yRotO / xRotO: the rotation at the start of the tick */
    public float f_19859_, f_19860_;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private EntityDimensions dimensions;
    private AABB bb;
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    private float maxUpStep = 0.6f;
    private float walked, nextStep = 1;
    /** tickCount */
    public int f_19797_;
    /** random */
    public final RandomSource f_19796_ = RandomSource.m_216327_();
    /** fallDistance */
    public float f_19789_;
    /** entityData */
    protected final SynchedEntityData f_19804_;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private RemovalReason removalReason;
    private boolean invulnerable, invisible, sprinting;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.dimensions = m_6972_(Pose.STANDING);
        m_6034_(0, 0, 0);
    }

    /** defineSynchedData */
    protected void m_8097_() {}

    // ---- identity ----
    /** getId */
    public int m_19879_() { return id; }
    /** getUUID */
    public UUID m_20148_() { return uuid; }
    /** getType */
    public EntityType<?> m_6095_() { return type; }
    /** level */
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    /** getServer */
    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    /** getName */
    public Component m_7755_() { return type.m_20676_(); }
    /** damageSources */
    public DamageSources m_269291_() { return DamageSources.INSTANCE; }

    // ---- position and rotation ----
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    /** getEyeY */
    public double m_20188_() { return y + getEyeHeight(); }
    public float getEyeHeight() { return dimensions.f_20378_ * 0.85f; }
    /** position */
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    /** getEyePosition */
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    /** getEyePosition(partialTicks) */
    public Vec3 m_20299_(float partialTicks) { return m_146892_(); }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yaw) { yRot = yaw; }
    public float m_146909_() { return xRot; }
    public void m_146926_(float pitch) { xRot = pitch; }

    /** getLookAngle: unit vector of the view (yaw 0 looks toward +Z). */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** getDirection: the horizontal facing from the yaw. */
    public Direction m_6350_() {
        int q = (int) Math.floor(yRot / 90.0 + 0.5) & 3;
        return new Direction[]{Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[q];
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x; this.y = y; this.z = z;
        float w = dimensions.f_20377_ / 2f;
        bb = new AABB(x - w, y, z - w, x + w, y + dimensions.f_20378_, z + w);
    }

    /** moveTo(x, y, z, yaw, pitch) */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        yRot = f_19859_ = yaw;
        xRot = f_19860_ = pitch;
    }

    /** moveTo(x, y, z) */
    public void m_6027_(double x, double y, double z) { m_7678_(x, y, z, yRot, xRot); }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }

    // ---- size ----
    /** getDimensions */
    public EntityDimensions m_6972_(Pose pose) { return type.m_20680_(); }
    /** refreshDimensions */
    public void m_6210_() { dimensions = m_6972_(Pose.STANDING); m_6034_(x, y, z); }
    /** getBbWidth */
    public float m_20205_() { return dimensions.f_20377_; }
    /** getBoundingBox */
    public AABB m_20191_() { return bb; }

    // ---- movement ----
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }
    /** onGround */
    public boolean m_20096_() { return onGround; }
    /** setMaxUpStep */
    public void m_274367_(float step) { maxUpStep = step; }

    /** moveRelative: adds the input, turned by the yaw, times speed to the motion. */
    public void m_19920_(float speed, Vec3 input) {
        double len2 = input.m_82526_(input);
        if (len2 < 1.0E-7) return;
        Vec3 v = (len2 > 1 ? input.m_82541_() : input).m_82490_(speed);
        double s = Math.sin(Math.toRadians(yRot)), c = Math.cos(Math.toRadians(yRot));
        deltaMovement = deltaMovement.m_82549_(new Vec3(v.f_82479_ * c - v.f_82481_ * s, v.f_82480_, v.f_82481_ * c + v.f_82479_ * s));
    }

    /** move: Y then X then Z against solid blocks, stepping up to maxUpStep. */
    public void m_6478_(MoverType mover, Vec3 m) {
        // The MoverType argument is ignored here; in Minecraft a piston push is handled
        // differently from the entity's own movement.
        double[] box = {bb.f_82288_, bb.f_82289_, bb.f_82290_, bb.f_82291_, bb.f_82292_, bb.f_82293_};
        double[] want = {m.f_82479_, m.f_82480_, m.f_82481_};
        double[] got = slide(box.clone(), want, 0);
        boolean blockedH = got[0] != want[0] || got[2] != want[2];
        boolean landing = onGround || (want[1] < 0 && got[1] != want[1]);
        if (blockedH && landing && maxUpStep > 0) {
            double[] stepped = slide(box.clone(), want, maxUpStep);
            if (stepped[0] * stepped[0] + stepped[2] * stepped[2] > got[0] * got[0] + got[2] * got[2]) got = stepped;
        }
        m_6034_(x + got[0], y + got[1], z + got[2]);
        horizontalCollision = got[0] != want[0] || got[2] != want[2];
        verticalCollision = got[1] != want[1];
        double[] now = {bb.f_82288_, bb.f_82289_, bb.f_82290_, bb.f_82291_, bb.f_82292_, bb.f_82293_};
        onGround = want[1] <= 0 && clip(now, 1, -1.0E-3) > -1.0E-3;
        deltaMovement = new Vec3(got[0] != want[0] ? 0 : deltaMovement.f_82479_,
                verticalCollision ? 0 : deltaMovement.f_82480_, got[2] != want[2] ? 0 : deltaMovement.f_82481_);
        // Landing only clears the fall distance here; in Minecraft the block landed on receives it
        // first, and that deals fall damage.
        if (onGround) f_19789_ = 0;
        else if (got[1] < 0) f_19789_ -= (float) got[1];
        walked += (float) Math.sqrt(got[0] * got[0] + got[2] * got[2]) * 0.6f;
        BlockPos below = BlockPos.m_274561_(x, y - 0.2, z);
        if (onGround && walked > nextStep && !level.m_8055_(below).m_60795_()) {
            nextStep = walked + 1;
            m_7355_(below, level.m_8055_(below));
        }
    }

    /** Moves the box (minX..maxZ) by want, first up by step (then back down), axis by axis; returns the moved offset. */
    private double[] slide(double[] box, double[] want, double step) {
        double up = step > 0 ? clip(box, 1, step) : 0;
        shift(box, 1, up);
        double dy = step > 0 ? 0 : clip(box, 1, want[1]);
        shift(box, 1, dy);
        double dx = clip(box, 0, want[0]);
        shift(box, 0, dx);
        double dz = clip(box, 2, want[2]);
        shift(box, 2, dz);
        if (step > 0) { dy = clip(box, 1, -up + Math.min(0, want[1])); shift(box, 1, dy); dy += up; }
        return new double[]{dx, dy, dz};
    }

    private static void shift(double[] box, int axis, double d) { box[axis] += d; box[axis + 3] += d; }

    /** How far the box can move along an axis before it enters a solid block. */
    private double clip(double[] box, int axis, double d) {
        if (d == 0 || level == null) return d;
        int[] lo = new int[3], hi = new int[3];
        for (int a = 0; a < 3; a++) {
            double min = box[a] + (a == axis ? Math.min(0, d) : 0), max = box[a + 3] + (a == axis ? Math.max(0, d) : 0);
            lo[a] = (int) Math.floor(min + 1.0E-7);
            hi[a] = (int) Math.ceil(max - 1.0E-7) - 1;
        }
        for (int bx = lo[0]; bx <= hi[0]; bx++)
            for (int by = lo[1]; by <= hi[1]; by++)
                for (int bz = lo[2]; bz <= hi[2]; bz++) {
                    if (!isSolid(new BlockPos(bx, by, bz))) continue;
                    int b = axis == 0 ? bx : axis == 1 ? by : bz;
                    if (d > 0 && box[axis + 3] <= b + 1.0E-7) d = Math.min(d, b - box[axis + 3]);
                    else if (d < 0 && box[axis] >= b + 1 - 1.0E-7) d = Math.max(d, b + 1 - box[axis]);
                }
        return d;
    }

    private boolean isSolid(BlockPos pos) {
        BlockState s = level.m_8055_(pos);
        return !s.m_60795_() && s.m_280296_();
    }

    /** isInWater: the block at the feet holds fluid. */
    public boolean m_20069_() { return level != null && !level.m_8055_(m_20183_()).m_60819_().m_76178_(); }

    /** isUnderWater: the block at the eyes holds fluid. */
    public boolean m_5842_() {
        return level != null && !level.m_8055_(BlockPos.m_274561_(x, m_20188_(), z)).m_60819_().m_76178_();
    }

    /** playStepSound */
    protected void m_7355_(BlockPos pos, BlockState state) {}

    // ---- ticking ----
    /** tick: keeps the old rotation, counts the tick, then baseTick. */
    public void m_8119_() {
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        m_6075_();
    }

    /** baseTick */
    public void m_6075_() {}

    // ---- distances ----
    /** distanceTo */
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }
    /** distanceToSqr(entity) */
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    /** distanceToSqr(x, y, z) */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- flags, tags, data ----
    /** getTags */
    public Set<String> m_19880_() { return tags; }
    /** addTag */
    public boolean m_20049_(String tag) { return tags.add(tag); }
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }
    /** setInvulnerable */
    public void m_20331_(boolean b) { invulnerable = b; }
    /** isInvulnerable */
    public boolean m_20147_() { return invulnerable; }
    /** setInvisible */
    public void m_6842_(boolean b) { invisible = b; }
    public boolean m_20145_() { return invisible; }
    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean b) { sprinting = b; }

    /** playSound: heard by everyone near the entity. */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (sound != null && level != null) level.m_6263_(null, x, y, z, sound, m_5720_(), volume, pitch);
    }

    /** getSoundSource */
    public SoundSource m_5720_() { return SoundSource.HOSTILE; }

    // ---- damage ----
    /** hurt: a plain entity takes no damage. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        // Minecraft also treats a removed entity as invulnerable to every source and lets a
        // creative-mode player's hit through; this stub checks neither.
        return invulnerable && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_);
    }

    /** kill */
    public void m_6074_() { m_142687_(RemovalReason.KILLED); }

    public boolean m_5829_() { return false; }  // canBeCollidedWith
    public boolean m_6063_() { return true; }   // isPushedByFluid
    public boolean m_7341_(Entity vehicle) { return true; }           // canRide
    public boolean m_7998_(Entity vehicle, boolean force) { return false; } // startRiding: no vehicles here

    // ---- removal ----
    /** isAlive */
    public boolean m_6084_() { return removalReason == null; }
    public boolean m_213877_() { return removalReason != null; }  // isRemoved
    /** discard */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    /** remove */
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }

    // ---- network ----
    /** getAddEntityPacket */
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }

    // ---- saving ----
    /** addAdditionalSaveData */
    public void m_7380_(CompoundTag tag) {}
    /** readAdditionalSaveData */
    public void m_7378_(CompoundTag tag) {}

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        // Flat X/Y/Z and Yaw/Pitch keys and a comma-joined Tags string are used here, not
        // Minecraft's Pos, Rotation and Motion lists and Tags list. Motion and the Forge
        // persistent data are not saved.
        tag.m_128347_("X", x); tag.m_128347_("Y", y); tag.m_128347_("Z", z);
        tag.m_128350_("Yaw", yRot); tag.m_128350_("Pitch", xRot);
        tag.m_128362_("UUID", uuid);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128359_("Tags", String.join(",", tags));
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        m_7678_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"), tag.m_128457_("Yaw"), tag.m_128457_("Pitch"));
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        invulnerable = tag.m_128471_("Invulnerable");
        for (String t : tag.m_128461_("Tags").split(",")) if (!t.isEmpty()) tags.add(t);
        m_7378_(tag);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " at " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}

/*
 * Fills a circle around a center point with leafy and bare trees, marks the center with a block
 * cross, and returns a random start position at a configured distance from it. buildForest lays
 * out the trees and the cross and calls tree and set for the blocks it places.
 */
package com.zalririx.fazbearswrath;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class OfficeBuilder {

    public static final int TREE_COUNT = 3400;
    public static final int FOREST_RADIUS = 185;
    public static final int PLAYER_SPAWN_DIST = 160;
    public static final int CROSS_Y_OFFSET = 0;

    private static final BlockState LOG = Blocks.f_50000_.m_49966_();
    private static final BlockState LEAVES = Blocks.f_50051_.m_49966_();
    private static final BlockState BARE_LOG = Blocks.f_50004_.m_49966_();
    private static final BlockState GOAL = Blocks.f_50141_.m_49966_();
    private static final BlockState GOAL_FLOOR = Blocks.f_50268_.m_49966_();

    public static BlockPos buildForest(ServerLevel level, BlockPos center) {
        int cx = center.m_123341_();
        int cz = center.m_123343_();
        int floorY = center.m_123342_();
        // A fresh unseeded generator per call, so each forest is laid out differently.
        Random rng = new Random();

        for (int i = 0; i < TREE_COUNT; i++) {
            double angle = rng.nextDouble() * Math.PI * 2;
            // Taking the square root of a uniform value spreads trees evenly over the ring's area
            // instead of bunching them near the middle; dist runs from 6 up to 185.
            double dist = 6 + Math.sqrt(rng.nextDouble()) * (FOREST_RADIUS - 6);
            int tx = cx + (int)(Math.cos(angle) * dist);
            int tz = cz + (int)(Math.sin(angle) * dist);
            // Casting to int truncates each offset toward zero, which can pull a tree from radius
            // 6 to about 4.6, so the squared-distance test below still skips a few.
            double dxC = tx - cx, dzC = tz - cz;
            // Keep a clearing around the center
            if (dxC * dxC + dzC * dzC < 25) continue;
            tree(level, tx, floorY + 1, tz, rng);
        }

        // Goal cross at the center
        for (int y = 1; y <= 4; y++) {
            set(level, cx, floorY + y, cz, GOAL);
        }
        set(level, cx - 1, floorY + 3, cz, GOAL);
        set(level, cx + 1, floorY + 3, cz, GOAL);

        // The start point lies on a circle of OFFICE_GOAL_DISTANCE blocks around the cross, inside
        // or beyond the 185-block forest depending on the configured value.
        int spawnDist = FredbearModConfig.OFFICE_GOAL_DISTANCE.get();
        double spawnAngle = rng.nextDouble() * Math.PI * 2;
        int spawnX = cx + (int)(Math.cos(spawnAngle) * spawnDist);
        int spawnZ = cz + (int)(Math.sin(spawnAngle) * spawnDist);

        return new BlockPos(spawnX, floorY + 1, spawnZ);
    }

    private static void tree(ServerLevel level, int x, int baseY, int z, Random rng) {
        boolean isBare = rng.nextBoolean();
        // Bare trees are 7 to 12 logs tall, leafy ones 6 to 10.
        int h = isBare ? 7 + rng.nextInt(6) : 6 + rng.nextInt(5);
        BlockState logState = isBare ? BARE_LOG : LOG;
        for (int y = 0; y < h; y++) {
            set(level, x, baseY + y, z, logState);
        }
        if (!isBare) {
            // top is one above the highest log; the canopy spans top-2 to top+1 over a 3x3 area,
            // leaving out the four corners of the top layer.
            int top = baseY + h;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    for (int dy = -2; dy <= 1; dy++) {
                        if (Math.abs(dx) == 1 && Math.abs(dz) == 1 && dy == 1) continue;
                        BlockPos p = new BlockPos(x + dx, top + dy, z + dz);
                        // Leaves go only where the current state passes m_60795_; this keeps the
                        // trunk's top two logs, which sit in the centre column at dy -2 and -1.
                        if (level.m_8055_(p).m_60795_()) {
                            level.m_7731_(p, LEAVES, 2);
                        }
                    }
                }
            }
        }
    }

    private static void set(ServerLevel level, int x, int y, int z, BlockState state) {
        level.m_7731_(new BlockPos(x, y, z), state, 2);
    }
}

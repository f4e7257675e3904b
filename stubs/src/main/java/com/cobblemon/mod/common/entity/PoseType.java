// Stand-in for Cobblemon's PoseType: only the pose the mod draws models in.
package com.cobblemon.mod.common.entity;

public enum PoseType {
    PROFILE
}

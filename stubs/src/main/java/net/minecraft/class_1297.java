// Stand-in for Minecraft's Entity (class_1297): id, uuid, position, height, alive.
package net.minecraft;

import java.util.UUID;

/**
 * Height stays 1.8 and method_5756 always answers false, unlike Minecraft, where size comes from
 * the entity type and invisibility from status and teams.
 */
public class class_1297 {
    private static int proximoId;

    private final int id = ++proximoId;
    private final class_1937 mundo;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private float altura = 1.8f;
    private boolean vivo = true;

    public class_1297(class_1937 world) {
        this.mundo = world;
    }

    // getId
    public int method_5628() {
        return id;
    }

    // getUuid
    public UUID method_5667() {
        return uuid;
    }

    // setUuid
    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    // getX, getY, getZ
    public final double method_23317() {
        return x;
    }

    public final double method_23318() {
        return y;
    }

    public final double method_23321() {
        return z;
    }

    // setPosition
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // getHeight
    public float method_17682() {
        return altura;
    }

    // isInvisibleTo
    public boolean method_5756(class_1657 player) {
        return false;
    }

    // isAlive
    public boolean method_5805() {
        return vivo;
    }

    // discard
    public void method_31472() {
        vivo = false;
    }

    // sendMessage(Text): entities ignore it
    public void method_43496(class_2561 message) {
    }
}

// Stand-in for Minecraft's Vec3d (class_243).
package net.minecraft;

/**
 * Only distance, equality and printing; Minecraft's Vec3d also offers vector arithmetic such as
 * add and multiply.
 */
public class class_243 {
    // x, y, z
    public final double field_1352;
    public final double field_1351;
    public final double field_1350;

    public class_243(double x, double y, double z) {
        this.field_1352 = x;
        this.field_1351 = y;
        this.field_1350 = z;
    }

    // squaredDistanceTo(x, y, z)
    public double method_1028(double x, double y, double z) {
        double dx = x - field_1352;
        double dy = y - field_1351;
        double dz = z - field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    // squaredDistanceTo(Vec3d)
    public double method_1025(class_243 vec) {
        return method_1028(vec.field_1352, vec.field_1351, vec.field_1350);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
            && Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(field_1352) * 961 + Double.hashCode(field_1351) * 31 + Double.hashCode(field_1350);
    }

    @Override
    public String toString() {
        return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
    }
}

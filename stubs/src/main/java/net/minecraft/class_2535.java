// Stand-in for Minecraft's ClientConnection (class_2535): open until it handles a disconnection.
package net.minecraft;

public class class_2535 {
    private boolean aberta = true;

    public class_2535() {
    }

    // isOpen
    public boolean method_10758() {
        return aberta;
    }

    // tick
    public void method_10754() {
    }

    // handleDisconnection
    public void method_10768() {
        aberta = false;
    }
}

// Stand-in for Minecraft's OrderedText (class_5481): a line ready to draw. The stand-in only keeps its plain string.
package net.minecraft;

public interface class_5481 {
    // stand-in only: the line's characters (the game walks them with a CharacterVisitor)
    String texto();
}

// Stand-in for Minecraft 1.20.1 (stubs/): the GUI font: 9 px lines, 6 px per character, drawn with a java.awt monospaced font.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import net.minecraft.network.chat.Component;

public class Font {
    private static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10);

    /** lineHeight */
    public final int f_92745_ = 9;

    /** width(FormattedText) */
    public int m_92852_(Component text) { return m_92895_(text.getString()); }

    /** width(String) */
    public int m_92895_(String text) { return text.length() * 6; }

    /** Draws the text with its top-left at (x, y) in the given ARGB colour. */
    void draw(Graphics2D g, String text, int x, int y, int argb) {
        g.setFont(AWT);
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + 8);
    }
}

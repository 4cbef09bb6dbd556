// Stand-in for Brigadier (stubs/): a text message (Component implements it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}

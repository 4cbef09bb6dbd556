// Stand-in for Minecraft 1.20.1 (stubs/): client options: hidden GUI, key bindings, camera perspective.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

/**
 * Holds fixed default key bindings, the hide-GUI flag and the camera type; unlike the game's
 * Options, nothing is read from or saved to a file.
 */
public class Options {
    public final KeyMapping keyUp = new KeyMapping("key.forward", GLFW.GLFW_KEY_W);
    public final KeyMapping keyLeft = new KeyMapping("key.left", GLFW.GLFW_KEY_A);
    public final KeyMapping keyDown = new KeyMapping("key.back", GLFW.GLFW_KEY_S);
    public final KeyMapping keyRight = new KeyMapping("key.right", GLFW.GLFW_KEY_D);
    public final KeyMapping keyJump = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
    public final KeyMapping keySprint = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
    public final KeyMapping keyAttack = new KeyMapping("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT);
    public final KeyMapping keyUse = new KeyMapping("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT);

    /** hideGui */
    public boolean f_92062_;
    /** keyMappings */
    public final KeyMapping[] f_92059_ = {keyUp, keyLeft, keyDown, keyRight, keyJump, keyShift, keySprint, keyAttack, keyUse};

    private CameraType cameraType = CameraType.FIRST_PERSON;

    /** setCameraType */
    public void m_92157_(CameraType type) { cameraType = type; }

    /** getCameraType */
    public CameraType m_92176_() { return cameraType; }
}

// Stand-in for GeckoLib 4 (stubs/): a state handler's answer: keep the controller playing or stop it.
package software.bernie.geckolib.core.object;

public enum PlayState { CONTINUE, STOP }

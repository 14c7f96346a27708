package gallatia.bubblewitch.bubblemonster;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}

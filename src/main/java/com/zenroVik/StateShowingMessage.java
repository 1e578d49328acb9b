package com.zenroVik;

/**
 * Process-wide flags of the display service: state 1 = running, 0 = stopped; reloadService 1 =
 * the selection changed and the running service must restart to reload it; filter_voice = the
 * filter code last chosen on the voice screen, which PlayAudios plays from.
 */
public class StateShowingMessage {
    static int state;
    static int reloadService;
    static int filter_voice;

    public static int getState() {
        return state;
    }

    public static void setState(int state) {
        StateShowingMessage.state = state;
    }

    public static int getReloadService() {
        return reloadService;
    }

    public static void setReloadService(int reloadService) {
        StateShowingMessage.reloadService = reloadService;
    }

    public static int getFilter_voice() {
        return filter_voice;
    }

    public static void setFilter_voice(int filter_voice) {
        StateShowingMessage.filter_voice = filter_voice;
    }
}

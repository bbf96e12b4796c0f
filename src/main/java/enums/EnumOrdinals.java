package enums;

/**
 * Maps AppSettings.gameScreen, the action pending when MainActivity comes back (1 none; 2, 3 and
 * 4 as ActionReceiver stores them), onto the cases 1 to 3 that MainActivity switches on; 0 for
 * none.
 */
public class EnumOrdinals {

    public static int ordinal(int gameScreen) {
        return gameScreen >= 2 && gameScreen <= 4 ? gameScreen - 1 : 0;
    }
}

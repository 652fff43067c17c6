/*
 * Decides whether the banner is shown and records an install date, both kept as string preferences
 * through the listener. Call initBanner before getShowBanner, which returns false until then. When
 * no choice is stored, the banner is turned off if any listed item has progress above zero.
 */
package app.util;

import app.callback.BannerListener;
import app.code.PrefKey;
import app.keyboard.CrossWord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class BannerConfig {
    private static BannerConfig instance;
    private Boolean showBanner;
    private Boolean promoChecked;
    private Boolean promoFound;

    private BannerConfig() {
        showBanner = false;
        promoChecked = false;
        promoFound = false;
    }

    /**
     * The scan runs once per instance; later calls return the cached promoFound even if the items
     * have changed since.
     */
    private boolean anyItemPromoted(BannerListener listener) {
        if (!promoChecked) {
            promoFound = false;
            Iterator<CrossWord> iterator = listener.getItems().iterator();
            while (iterator.hasNext()) {
                if (iterator.next().progress > 0) {
                    promoFound = true;
                    break;
                }
            }
            promoChecked = true;

        }
        return promoFound;
    }
    public static BannerConfig getInstance() {
        if (instance == null) {
            instance = new BannerConfig();
        }
        return instance;
    }
    public void initBanner(BannerListener listener) {
        String storedShow = listener.getPreference(PrefKey.SHOW_HOR_BANNER);
        // Empty means nothing is saved yet; the choice is saved as "1" or "0", so later runs read
        // it back instead of rescanning.
        if (storedShow.isEmpty()) {
            boolean showPromo = anyItemPromoted(listener);
            // если найден элемент с прогрессом, баннер отключается
            listener.setPreference(PrefKey.SHOW_HOR_BANNER, (showPromo)? "0":"1");
            showBanner = !showPromo;
        } else {
            // значение уже сохранено
            showBanner = (storedShow.equals("1"));
        }
        // Дата установки сохраняется один раз.
        if (listener.getPreference(PrefKey.DATE_INSTALLED).isEmpty()) {
            // Reuses the cached scan; a fixed date is stored when an item already has progress,
            // and today's date otherwise.
            if (anyItemPromoted(listener)) {
                listener.setPreference(PrefKey.DATE_INSTALLED, "01.01.2025");
            } else {
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
                Date today = new Date();
                listener.setPreference(PrefKey.DATE_INSTALLED, dateFormat.format(today));
            }
        }
    }
    public Boolean getShowBanner() {
        return showBanner;
    }
}

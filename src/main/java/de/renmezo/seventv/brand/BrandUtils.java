/*
 * Maps a channel name to brand-specific values: app name, package name, deep-link scheme, app id,
 * colors, logos and placeholder images. Each mapping is a switch over the same fixed set of
 * channel names with a fallback for anything else. A switch on a String throws
 * NullPointerException for null, so methods that switch on their argument directly need a non-null
 * brand. Some methods also read the globally selected channel from ChannelNames. With no selection
 * they return the generic value whatever the argument is, and with a selection they use it in
 * place of a null argument.
 */
package de.renmezo.seventv.brand;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;

import de.renmezo.kabeleins.R;
import de.renmezo.seventv.channel.ChannelNames;
import de.renmezo.seventv.model.Provider;
import de.renmezo.seventv.model.Video;

public class BrandUtils {

    /**
     * Returns the name for the given brand
     *
     * @param brand channel name
     * @return app name
     */
    public static String getAppName(Context context, String brand) {
        // Any unrecognised name, including "all" or an empty string, gets the generic app name; a
        // null brand throws.
        switch (brand) {
            case "ProSieben":
                return context.getString(R.string.app_name_pro7);
            case "ProSiebenMaxx":
                return context.getString(R.string.app_name_p7maxx);
            case "kabel eins":
                return context.getString(R.string.app_name_kabel_eins);
            case "SAT.1":
                return context.getString(R.string.app_name_sat1);
            case "SAT.1 Gold":
                return context.getString(R.string.app_name_sat1gold);
            case "Sixx":
                return context.getString(R.string.app_name_sixx);
            case "kabel eins Doku":
                return context.getString(R.string.app_name_kabel1_doku);
            default:
                return context.getString(R.string.app_name_7tv);
        }
    }
    /**
     * Builds package names such as "de.renmezo.sat1" for "SAT.1". Returns null for an
     * unknown channel, and throws on a null channel.
     */
    public static final String getBrandPackageName(String channelName) {
        // The prefix is only used for known names. Example: "all" reaches the default branch and
        // returns null, not the bare prefix "de.renmezo.".
        StringBuilder builder = new StringBuilder("de.renmezo.");
        switch (channelName) {
            case "ProSieben":
                builder.append("prosieben");
                break;
            case "ProSiebenMaxx":
                builder.append("prosiebenmaxx");
                break;
            case "kabel eins":
                builder.append("kabeleins");
                break;
            case "SAT.1":
                builder.append("sat1");
                break;
            case "SAT.1 Gold":
                builder.append("sat1gold");
                break;
            case "kabel eins Doku":
                builder.append("kabeleinsdoku");
                break;
            case "Sixx":
                builder.append("sixx");
                break;
            default:
                return null;
        }
        return builder.toString();
    }

    /**
     * The deep-link scheme of a brand's app, such as "kabeleins" for "kabel eins"; unknown channels
     * get the 7TV app's "seventv". Throws on a null channel.
     */
    public static final String getAppScheme(String channelName) {
        switch (channelName) {
            case "ProSieben":
                return "prosieben";
            case "ProSiebenMaxx":
                return "prosiebenmaxx";
            case "kabel eins":
                return "kabeleins";
            case "SAT.1":
                return "sat1";
            case "SAT.1 Gold":
                return "sat1gold";
            case "kabel eins Doku":
                return "kabeleinsdoku";
            case "Sixx":
                return "sixx";
            default:
                return "seventv";
        }
    }

    public static boolean hasBrandSelected() {
        // True when the selected channel is neither null nor empty.
        return !TextUtils.isEmpty(ChannelNames.getChannelName());
    }
    
    public static boolean isAllProviders(Provider provider) {
        // Only a provider whose id is exactly "all" counts; a null provider gives false.
        return provider != null && "all".equals(provider.id);
    }

    /**
     * video must be non-null, while a null brand simply yields false.
     */
    public static boolean isAiredOnBrand(String brand, Video video) {
        // Called on brand, so a null video.provider just fails this check and the airdates are
        // searched next.
        if (brand != null && brand.equals(video.provider)) {
            return true;
        }

        if (video.episode != null && video.episode.airdates != null) {
            for (Video.Airdate airdate : video.episode.airdates) {
                // Airdates with a null brand are skipped, and the first matching airdate ends the
                // search with true.
                if (brand != null && airdate.brand != null && brand.contentEquals(airdate.brand)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static final String getBrandAppId(String channelName) {
        // While no channel is selected the argument is ignored, so getBrandAppId(null) returns
        // "mega-app" without throwing. Once a channel is selected, channelName must be non-null,
        // and an unknown name such as "x" also ends at "mega-app".
        if (TextUtils.isEmpty(ChannelNames.getChannelName())) {
            return "mega-app";
        } else {
            switch (channelName) {
                case "ProSieben":
                    return "prosieben-app";
                case "ProSiebenMaxx":
                    return "prosiebenmaxx-app";
                case "kabel eins":
                    return "kabeleins-app";
                case "SAT.1":
                    return "sat1-app";
                case "SAT.1 Gold":
                    return "sat1gold-app";
                case "kabel eins Doku":
                    return "kabeleinsdoku-app";
                case "Sixx":
                    return "sixx-app";
                default:
                    return "mega-app";
            }
        }
    }

    public static boolean isBrandUnset(){
        return  !hasBrandSelected();
    }

    @ColorRes
    public static int getSelectedTextColor(String brand) {
        // Starts from the default color, and only three channel names override it; every other
        // name keeps the default.
        int colorRes = R.color.selected_text_color;
        if (!isBrandUnset()) {
            // A null brand falls back to the selected channel. That channel is non-empty here
            // because isBrandUnset was false, so the switch never sees null.
            String channel = brand != null ? brand : ChannelNames.getChannelName();
            switch (channel) {
                case "SAT.1":
                    colorRes = R.color.selected_text_color_sat1;
                    break;
                case "Sixx":
                    colorRes = R.color.selected_text_color_sixx;
                    break;
                case "SAT.1 Gold":
                    colorRes = R.color.selected_text_color_sat1gold;
                    break;
            }
        }
        return colorRes;
    }

    @DrawableRes
    public static int getActiveLogo(String brand) {
        int drawableRes;
        // "all" gets the transparent generic logo, any unknown name gets brand_active, and a null
        // brand throws.
        switch (brand) {
            case "ProSieben":
                drawableRes = R.drawable.prosieben_active;
                break;
            case "SAT.1":
                drawableRes = R.drawable.sat1_active;
                break;
            case "kabel eins":
                drawableRes = R.drawable.kabeleins_active;
                break;
            case "kabel eins Doku":
                drawableRes = R.drawable.kabeleinsdoku_active;
                break;
            case "SAT.1 Gold":
                drawableRes = R.drawable.sat1gold_active;
                break;
            case "ProSiebenMaxx":
                drawableRes = R.drawable.p7maxx_active;
                break;
            case "all":
                drawableRes = R.drawable.logo_7tv_transparent;
                break;
            case "Sixx":
                drawableRes = R.drawable.sixx_active;
                break;
            default:
                drawableRes = R.drawable.brand_active;
        }
        return drawableRes;
    }

    @DrawableRes
    public static int getTransparentLogo(String brand) {
        int drawableRes;
        // Unknown names fall back to brand_active, the same drawable getActiveLogo uses, rather
        // than a transparent variant.
        switch (brand) {
            case "ProSieben":
                drawableRes = R.drawable.prosieben_transparent;
                break;
            case "SAT.1":
                drawableRes = R.drawable.sat1_transparent;
                break;
            case "kabel eins":
                drawableRes = R.drawable.kabeleins_transparent;
                break;
            case "kabel eins Doku":
                drawableRes = R.drawable.kabeleinsdoku_transparent;
                break;
            case "SAT.1 Gold":
                drawableRes = R.drawable.sat1gold_transparent;
                break;
            case "ProSiebenMaxx":
                drawableRes = R.drawable.p7maxx_transparent;
                break;
            case "all":
                drawableRes = R.drawable.logo_7tv_transparent;
                break;
            case "Sixx":
                drawableRes = R.drawable.sixx_transparent;
                break;
            default:
                drawableRes = R.drawable.brand_active;
        }
        return drawableRes;
    }

    @ColorRes
    public static int getBrandFocusColor(String brand) {
        int colorRes;
        switch (brand) {
            case "ProSieben":
                colorRes = R.color.brand_focus_pro7;
                break;
            case "SAT.1":
                colorRes = R.color.brand_focus_sat1;
                break;
            case "kabel eins":
                colorRes = R.color.brand_focus_kabeleins;
                break;
            case "kabel eins Doku":
                colorRes = R.color.brand_focus_kabeleins_doku;
                break;
            case "SAT.1 Gold":
                colorRes = R.color.brand_focus_sat1gold;
                break;
            case "ProSiebenMaxx":
                colorRes = R.color.brand_focus_pro7maxx;
                break;
            case "Sixx":
                colorRes = R.color.brand_focus_sixx;
                break;
            // "all" shares the default branch, so it and any unknown name get the same focus
            // color.
            case "all":
            default:
                colorRes = R.color.brand_focus_7tv;
        }
        return colorRes;
    }

    @DrawableRes
    public static int getPlaceholder(String brand) {
        int drawableRes = R.drawable.placeholder;
        // Same check as hasBrandSelected. With no selected channel the generic placeholder is
        // returned even for a known brand, and a null brand cannot throw here.
        if (!TextUtils.isEmpty(ChannelNames.getChannelName())) {
            String channel = brand != null ? brand : ChannelNames.getChannelName();
            switch (channel) {
                case "ProSieben":
                    drawableRes = R.drawable.placeholder_pro7;
                    break;
                case "SAT.1":
                    drawableRes = R.drawable.placeholder_sat1;
                    break;
                case "kabel eins":
                    drawableRes = R.drawable.placeholder_kabeleins;
                    break;
                case "kabel eins Doku":
                    drawableRes = R.drawable.placeholder_kabeleinsdoku;
                    break;
                case "SAT.1 Gold":
                    drawableRes = R.drawable.placeholder_sat1gold;
                    break;
                case "ProSiebenMaxx":
                    drawableRes = R.drawable.placeholder_pro7maxx;
                    break;
                case "Sixx":
                    drawableRes = R.drawable.placeholder_sixx;
                    break;
            }
        }
        return drawableRes;
    }
}

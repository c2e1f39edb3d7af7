/*
 * Holds one cached ShopInfo, built lazily from the shop_info preferences. saveShop writes a new
 * shop and replaces the cache; disableShop clears both. init must run before any other static
 * method, since they all use prefs.
 */
package com.dg11185.carkeeper.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in shop, kept in preferences. The login reply is parsed into this class; a shop
 * counts as logged in while it has a token.
 */
public class ShopInfo {

    private static SharedPreferences prefs;
    private static ShopInfo instance;

    public String shopName; // 商户名称
    public String shopLogo; // 商户头像
    public String loginName; // 登录名
    public String token; // 登录凭证, 之后的请求都要带上

    public static void init(Context context) {
        prefs = context.getSharedPreferences("shop_info", Context.MODE_PRIVATE);
        // Dropping the cache makes the next getInstance read the preferences again.
        instance = null;
    }

    public static synchronized ShopInfo getInstance() {
        if (instance == null) {
            instance = new ShopInfo();
            // Missing keys read as null, so after disableShop the rebuilt instance has no token
            // and isEnabled returns false.
            instance.shopName = prefs.getString("shopName", null);
            instance.shopLogo = prefs.getString("shopLogo", null);
            instance.loginName = prefs.getString("loginName", null);
            instance.token = prefs.getString("token", null);
        }
        return instance;
    }

    public static synchronized void saveShop(ShopInfo shop) {
        prefs.edit().putString("shopName", shop.shopName).putString("shopLogo", shop.shopLogo)
                .putString("loginName", shop.loginName).putString("token", shop.token).apply();
        // The passed object itself becomes the cache, so later changes to it show through
        // getInstance.
        instance = shop;
    }

    public static synchronized void disableShop() {
        prefs.edit().clear().apply();
        instance = null;
    }

    public boolean isEnabled() {
        return token != null;
    }
}

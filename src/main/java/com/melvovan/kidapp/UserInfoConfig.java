/*
 * Supplies the key pair that initEngine passes into the engine's init JSON.
 */
package com.melvovan.kidapp;

public class UserInfoConfig {

    public static final String APPKEY = "YOUR_APP_KEY";
    public static final String SECERTKEY = "YOUR_SECRET_KEY";
}

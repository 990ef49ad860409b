package com.multi.sdk.thirdSdk;

/**
 * Implemented by each plugin; receives every broadcast theme name and its value.
 */
public abstract interface IThirdSdkFunction
{
  public abstract void notify(String theme, String value);
}

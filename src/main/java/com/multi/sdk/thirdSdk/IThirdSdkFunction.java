/*
 * Contract each third-party plugin implements to receive theme/value notifications.
 */
package com.multi.sdk.thirdSdk;

public interface IThirdSdkFunction
{
  public void notify(String theme, String value);
}

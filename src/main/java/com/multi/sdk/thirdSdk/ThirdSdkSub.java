/*
 * Keeps one static plugin list and broadcasts theme/value pairs to it. attach replaces that list
 * for all instances; notifyAllPlugin calls notify on each entry in list order, and does nothing
 * until a non-null list has been attached.
 */
package com.multi.sdk.thirdSdk;

import android.util.Log;

import java.util.Iterator;
import java.util.List;

public abstract class ThirdSdkSub
{
  private static List<IThirdSdkFunction> list = null;
  
  public void attach(List<IThirdSdkFunction> list)
  {
    if (list != null)
    {
      ThirdSdkSub.list = list;
      Log.e("MultiThirdSdk", "注册第三方插件成功");
      Log.e("MultiThirdSdk", "注册第三方插件数:" + String.valueOf(ThirdSdkSub.list.size()));
    }
  }
  
  public static void notifyAllPlugin(String theme, String value)
  {
    if (list != null)
    {
      Iterator<IThirdSdkFunction> iterator = list.iterator();
      while (iterator.hasNext())
      {
        iterator.next().notify(theme, value);
      }
    }
  }
}

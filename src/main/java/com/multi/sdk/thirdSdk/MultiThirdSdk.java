package com.multi.sdk.thirdSdk;

import android.util.Log;

import com.multi.sdk.MultiSDK;
import com.multi.sdk.ReflectFactory;

import java.util.ArrayList;
import java.util.List;

public class MultiThirdSdk
  extends ThirdSdkSub
{
  public static MultiThirdSdk multiThirdSdk;
  public static List<IThirdSdkFunction> list = new ArrayList();
  
  public static MultiThirdSdk getInstance()
  {
    if (multiThirdSdk == null) {
      multiThirdSdk = new MultiThirdSdk();
    }
    return multiThirdSdk;
  }
  
    public void init() {
        // The cast requires initComponent to return an ArrayList; any other List type throws
        // ClassCastException here.
        // A null result leaves list null, which makes sendPluginThemes do nothing.
        list = (ArrayList<IThirdSdkFunction>) ReflectFactory.getInstance().initComponent(MultiSDK.TYPE_Third_SDK);
        if (list != null) {
            attach(list);
        }
    }
  public static void sendPluginThemes(final String name, final String value)
  {
    if (list != null) {
      // Delivery goes through ThirdSdkSub.list, not this field, so before init succeeds the posted
      // Runnable finds no plugins.
      MultiSDK.getInstance().runMainThread(new Runnable()
      {
        public void run()
        {
          Log.e("MultiThirdSdk", "通知第三方插件：" + name + "——" + value);
          notifyAllPlugin(name, value);
        }
      });
    }
  }
}

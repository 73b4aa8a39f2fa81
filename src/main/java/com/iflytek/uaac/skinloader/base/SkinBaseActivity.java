package com.iflytek.uaac.skinloader.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.android.framework.activity.ActivityTack;
import com.iflytek.android.framework.annotation.ViewInject;
import com.iflytek.uaac.skinloader.util.SkinChooseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Base of the skinned screens. Each screen says whether it takes the skin's status bar colour
 * (true) or draws under a transparent status bar (false). Right after setContentView the fields
 * marked @ViewInject are filled from the layout, with the click method each names. While alive
 * the screen is on ActivityTack's list, so ActivityTack.exit() closes it.
 */
public abstract class SkinBaseActivity extends AppCompatActivity {

  protected abstract boolean initSkinAndIsSetBar();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ActivityTack.getInstanse().addActivity(this);
    SkinChooseHelper.isSetStatusBar(this, initSkinAndIsSetBar());
  }

  @Override
  protected void onDestroy() {
    ActivityTack.getInstanse().removeActivity(this);
    super.onDestroy();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    injectViews(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    injectViews(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    injectViews(this);
  }

  /**
   * Sets each @ViewInject field of the activity's class to the view with its id. When listenerName
   * is "onClick", a click on that view calls the activity's method methodName(View).
   */
  public static void injectViews(final Activity activity) {
    for (Field field : activity.getClass().getDeclaredFields()) {
      ViewInject inject = field.getAnnotation(ViewInject.class);
      if (inject == null) {
        continue;
      }
      View view = activity.findViewById(inject.id());
      field.setAccessible(true);
      try {
        field.set(activity, view);
      } catch (IllegalAccessException e) {
        throw new IllegalStateException(e);
      }
      if (view != null && "onClick".equals(inject.listenerName())) {
        final Method method = findViewMethod(activity.getClass(), inject.methodName());
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            try {
              method.invoke(activity, v);
            } catch (IllegalAccessException e) {
              throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
              Throwable cause = e.getCause();
              if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
              }
              throw new IllegalStateException(cause);
            }
          }
        });
      }
    }
  }

  private static Method findViewMethod(Class<?> type, String name) {
    for (Class<?> c = type; c != null; c = c.getSuperclass()) {
      try {
        Method method = c.getDeclaredMethod(name, View.class);
        method.setAccessible(true);
        return method;
      } catch (NoSuchMethodException e) {
        // look in the superclass
      }
    }
    throw new IllegalArgumentException("no method " + name + "(View) in " + type.getName());
  }
}

/*
 * Keeps a public field of a target object in step with a text view's content. Each text change
 * reads the view's current text and stores it into that field, converted according to the field's
 * declared type. The Activity overloads resolve the view by id, and the three-argument overloads
 * add the default date pattern; all delegate to the four-argument method, which registers the
 * listener by reflection.
 */
package com.fenvoza.eve.utils;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * 描述：文本监听类. <br>
 */

public class TextWatchUtils {


    /**
     * findViewById returns null for an unknown id. The null view then raises a
     * NullPointerException, which none of the handled exceptions below cover.
     */
    public final static void setTextWatch(final Activity context, int viewID, final Object object, final String fieldName) {
        setTextWatch(context.findViewById(viewID), object, fieldName);
    }

    public final static void setTextWatch(final Activity context, int viewID, final Object object, final String fieldName, final String dateFormat) {
        setTextWatch(context.findViewById(viewID), object, fieldName, dateFormat);
    }

    /**
     * The default pattern yyyy-MM-dd HH:mm is only used for java.util.Date fields.
     */
    public final static void setTextWatch(final View view, final Object object, final String fieldName) {
        setTextWatch(view, object, fieldName, "yyyy-MM-dd HH:mm");
    }

    /**
     * 描述：通过反射调用控件的addTextChangedListener，文本变化时按字段类型转换文本并赋给字段. <p>
     */
    public final static void setTextWatch(final View view, final Object object, final String fieldName, final String dateFormat) {
        try {
            // Reflection lets any view class with a public addTextChangedListener(TextWatcher) be
            // bound. Otherwise the NoSuchMethodException is printed and no watcher exists. Calling
            // again adds a second watcher rather than replacing the first.
            Method method = view.getClass().getMethod("addTextChangedListener", TextWatcher.class);
            method.invoke(view, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // With a null target the watcher stays attached but does nothing.
                    if (object != null) {
                        try {
                            // Text is read through the view's public getText rather than from s. A
                            // missing getText, or a null result, ends in the catches below without
                            // any write.
                            Method getText = view.getClass().getMethod("getText");
                            String text = getText.invoke(view).toString();
                            // Only public fields are found, inherited ones included, and the
                            // lookup repeats on every text change.
                            Field field = object.getClass().getField(fieldName);
                            // Array fields are ignored without logging.
                            if (!field.getType().isArray()) {
                                // Only boxed class names are listed, so a primitive field, whose
                                // type name is for example "int", is handled by the default
                                // branch.
                                switch (field.getType().getName()) {
                                    case "java.lang.Integer":
                                        // Each change reparses the full text. Partial input such
                                        // as "-", or an empty view, throws NumberFormatException,
                                        // which the outer catch prints, and the field keeps its
                                        // last value; text "12" stores 12.
                                        field.set(object, Integer.parseInt(text));
                                        break;
                                    case "java.lang.Long":
                                        field.set(object, Long.parseLong(text));
                                        break;
                                    case "java.lang.Float":
                                        field.set(object, Float.parseFloat(text));
                                        break;
                                    case "java.lang.Double":
                                        field.set(object, Double.parseDouble(text));
                                        break;
                                    case "java.lang.String":
                                        field.set(object, text);
                                        break;
                                    case "java.lang.Boolean":
                                        // parseBoolean accepts "true" in any letter case; every
                                        // other text, including empty, gives false.
                                        field.set(object, Boolean.parseBoolean(text));
                                        break;
                                    case "java.util.Date":
                                        // A null result from DateUtils.getDate logs a failure and
                                        // returns, skipping the success log.
                                        Date date = DateUtils.getDate(text, dateFormat);
                                        if (date != null) {
                                            field.set(object, date);
                                        } else {
                                            LogUtil.e("尝试将值：" + text + " 设置值给" + object.getClass().getName() + "." + field.getName() + "失败！");
                                            return;
                                        }
                                        break;
                                    default:
                                        // Other types receive the raw String. Field.set rejects it
                                        // with IllegalArgumentException when the type cannot hold
                                        // a String, and that is logged as a failure with an early
                                        // return.
                                        try {
                                            field.set(object, text);
                                        } catch (Exception e) {
                                            LogUtil.e("尝试将值：" + text + " 设置值给" + object.getClass().getName() + "." + field.getName() + "失败！");
                                            return;
                                        }
                                }
                                // This is only reached after a successful write, because every
                                // failed branch returns or throws first.
                                LogUtil.e("成功将值：" + text + " 设置值给" + object.getClass().getName() + "." + field.getName() + "成功！");
                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Binds a view's text-change events to a public field of a target object. Each time the view's
 * text changes, the view's current tag is converted according to the field's declared type and
 * written into that field. The Activity overloads look the view up by id, and the three-argument
 * overloads supply the default date pattern; all of them end in the four-argument method. That
 * method registers a TextWatcher through reflection, and only its onTextChanged does any work.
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
 * 描述：在文本变化时，将控件的Tag值通过反射写入对象的公有字段. <br>
 */

public class TagWatchUtils {


    /**
     * The id must resolve in the activity's current layout. Otherwise findViewById returns null,
     * and the null view raises a NullPointerException on getClass that none of the catches below
     * handle.
     */
    public final static void setTagWatch(final Activity context, int viewID, final Object object, final String fieldName) {
        setTagWatch(context.findViewById(viewID), object, fieldName);
    }

    public final static void setTagWatch(final Activity context, int viewID, final Object object, final String fieldName, final String dateFormat) {
        setTagWatch(context.findViewById(viewID), object, fieldName, dateFormat);
    }

    /**
     * The pattern yyyy-MM-dd HH:mm only matters when the target field is a java.util.Date.
     */
    public final static void setTagWatch(final View view, final Object object, final String fieldName) {
        setTagWatch(view, object, fieldName, "yyyy-MM-dd HH:mm");
    }

    /**
     * 描述：通过反射调用控件的addTextChangedListener，文本变化时按字段类型转换Tag值并赋给字段. <p>
     */
    public final static void setTagWatch(final View view, final Object object, final String fieldName, final String dateFormat) {
        // The listener is attached by reflective lookup rather than a cast, so any view class with
        // a public addTextChangedListener(TextWatcher) works. For other views the
        // NoSuchMethodException is printed and nothing is attached. Each call adds one more
        // watcher, so repeated calls make the field be written repeatedly.
        try {
            Method method = view.getClass().getMethod("addTextChangedListener", TextWatcher.class);
            method.invoke(view, new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // With a null target the watcher stays registered, but every change is a
                    // no-op.
                    if (object != null) {
                        try {
                            // The value comes from the tag, not from the changed text s; the text
                            // change is only the trigger. A null tag throws here and is caught by
                            // the final catch, leaving the field untouched.
                            String text = view.getTag().toString();
                            // getField finds only public fields, inherited ones included. The name
                            // is looked up again on every change, and a missing name ends in the
                            // NoSuchFieldException catch.
                            Field field = object.getClass().getField(fieldName);
                            // Array-typed fields are skipped with neither a write nor a log line.
                            if (!field.getType().isArray()) {
                                // Matching is by class name; a primitive field such as int
                                // reports "int" and shares the case of its boxed type.
                                switch (field.getType().getName()) {
                                    case "int":
                                    case "java.lang.Integer":
                                        // Tag "42" stores 42. A tag such as "4x" throws
                                        // NumberFormatException, which the outer generic catch
                                        // prints, and the field keeps its old value.
                                        field.set(object, Integer.parseInt(text));
                                        break;
                                    case "long":
                                    case "java.lang.Long":
                                        field.set(object, Long.parseLong(text));
                                        break;
                                    case "float":
                                    case "java.lang.Float":
                                        field.set(object, Float.parseFloat(text));
                                        break;
                                    case "double":
                                    case "java.lang.Double":
                                        field.set(object, Double.parseDouble(text));
                                        break;
                                    case "java.lang.String":
                                        field.set(object, text);
                                        break;
                                    case "boolean":
                                    case "java.lang.Boolean":
                                        // parseBoolean never throws: "TRUE" gives true, and any
                                        // other text, such as "1", gives false.
                                        field.set(object, Boolean.parseBoolean(text));
                                        break;
                                    case "java.util.Date":
                                        // A null result from DateUtils.getDate is treated as a
                                        // failure: it is logged, and the method returns before the
                                        // success log.
                                        Date date = DateUtils.getDate(text, dateFormat);
                                        if (date != null) {
                                            field.set(object, date);
                                        } else {
                                            LogUtil.e("尝试将Tag值：" + text + " 设置值给" + object.getClass().getName() + "." + field.getName() + "失败！");
                                            return;
                                        }
                                        break;
                                    default:
                                        // Any other type gets the raw String. Field.set throws
                                        // IllegalArgumentException when the field's type cannot
                                        // hold a String, which is logged as a failure and returns
                                        // early.
                                        try {
                                            field.set(object, text);
                                        } catch (Exception e) {
                                            LogUtil.e("尝试将Tag值：" + text + " 设置值给" + object.getClass().getName() + "." + field.getName() + "失败！");
                                            return;
                                        }

                                }
                                // This is reached only after one of the writes above succeeded,
                                // since each failure path either returns or throws first.
                                LogUtil.e("成功将Tag值：" + text + " 设置值给" + object.getClass().getName() + "." + field.getName() + "成功！");
                            }
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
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

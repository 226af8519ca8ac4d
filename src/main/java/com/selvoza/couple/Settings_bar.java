/*
 * Lets the user style the notification that AalService shows: a preset bar image or a custom
 * background color, a date text color, and either a heart image or a custom heart color. onCreate
 * reads the saved choices from the private "couple" preferences, draws the previews and tick
 * boxes, and wires one dialog or color picker to each setting. Each pick is committed to those
 * preferences at once. Then a hide request is sent if AalService reports the notification showing,
 * and announceBarChanged shows a toast and sends a show request; a heart image equal to the stored
 * one sends neither. A banner ad view follows the activity's pause and resume.
 */
package com.selvoza.couple;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.couple.core.color.ColorPicker;
import app.couple.core.color.ColorPickerListener;
import app.core.model.BarItem;
import app.core.SettingsBarAdListener;
import app.core.BarImageAdapter;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.selvoza.couple.alarm.AalService;

import java.util.ArrayList;

/**
 * Settings live under five keys: bar_type and heart_type as ints, and bar_background, date_color
 * and heart_color as decimal strings of ARGB ints, which String.valueOf writes and
 * Integer.parseInt reads back.
 */
public class Settings_bar extends Activity {

    /**
     * Null-checked in onPause and onResume, although onCreate assigns it from the layout before
     * either can run.
     */
    public AdView adView;

    /**
     * The white initializers are overwritten in onCreate by the parsed preference strings. The
     * default string "-1" parses to the int -1, which is 0xFFFFFFFF, opaque white, so a fresh
     * install shows white swatches either way.
     */
    public int barType,heartType,barBackgroundColor = Color.rgb(255,255,255),dateColor = Color.rgb(255,255,255),heartColor=Color.rgb(255,255,255);
    /**
     * Raw strings as read from preferences, kept only until onCreate parses them into the matching
     * int fields.
     */
    public String barBackgroundValue,dateColorValue,heartColorValue;
    public SharedPreferences preferences;
    /**
     * Each picker is built once in onCreate with its current color and the shared palette; the
     * click listeners only show its existing dialog.
     */
    public ColorPicker barColorPicker,dateColorPicker,heartColorPicker;

    /**
     * TargetApi only silences the lint check for the Lollipop window calls; the runtime SDK check
     * below is what keeps older devices from running them.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_bar);

        // setStatusBarColor takes effect only while the window draws system bar backgrounds and
        // the translucent status flag is cleared, so both flag changes must come before it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.brown));
        }

        // Ad configuration for the banner: the ad unit id comes from resources, and each
        // setAdapterAdInfo call passes a banner size setting keyed by a mediated network name.
        AdInfo adinfo = new AdInfo(getString(R.string.admixerAdunitId));
        adinfo.setMaxRetryCountInSlot(-1);
        adinfo.setAdapterAdInfo("admob", "adSize", " BANNER");
        adinfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
        adinfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");

        adView = (AdView) findViewById(R.id.ad);
        // The ad view receives this activity together with the configuration, and its events go to
        // a SettingsBarAdListener built on this activity.
        adView.setAdInfo(adinfo, this);
        adView.setAdViewListener(new SettingsBarAdListener(this));
        adView.setAlwaysShowAdView(true);


        // The shared top bar layout is adapted here: the right icon is hidden, the left icon
        // becomes a back arrow and the title is set.
        ImageView right = (ImageView) findViewById(R.id.img_right);
        right.setVisibility(View.GONE);
        ImageView leftIc = (ImageView) findViewById(R.id.img_left_ic);
        leftIc.setImageResource(R.drawable.icon_back_nor);
        TextView topTxt = (TextView) findViewById(R.id.top_txt);
        topTxt.setText("상단바 테마 설정");

        // Leaving needs no save step, because every handler below commits its choice the moment it
        // is made.
        LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All reads and writes in this class use this one preferences object, so the screen and
        // the service requests see the same stored values.
        preferences = getSharedPreferences("couple", MODE_PRIVATE);
        barType = preferences.getInt("bar_type", 0);
        heartType = preferences.getInt("heart_type", 0);
        barBackgroundValue = preferences.getString("bar_background", "-1");
        heartColorValue = preferences.getString("heart_color", "-1");
        dateColorValue = preferences.getString("date_color", "-1");

        // Five palette entries, two of them partly transparent (alpha 128 and 10), appended before
        // the three ColorPicker constructions below, which all receive this same list.
        paletteColors.add(Color.argb(255,236,53,94));
        paletteColors.add(Color.argb(255,255,152,0));
        paletteColors.add(Color.argb(255,97,55,29));
        paletteColors.add(Color.argb(128, 97, 55, 29));
        paletteColors.add(Color.argb(10, 128, 128, 128));

        ImageView chk1 = (ImageView) findViewById(R.id.chk_1);
        ImageView chk2 = (ImageView) findViewById(R.id.chk_2);

        // bar_type 1 marks the custom color bar, so it ticks chk_2; every other value, including
        // one with no preview case, ticks chk_1 for the preset designs.
        if(barType == 1){
            chk2.setImageResource(R.drawable.check_box_on);
        }else{
            chk1.setImageResource(R.drawable.check_box_on);
        }

        // Preset preview mapping; type 1 and unknown values have no case, so img keeps its layout
        // image. The dialog handler below repeats this exact mapping, so a new design must be
        // added in both places.
        switch (barType) {
            case 0:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar);
                break;
            case 2:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_pink);
                break;
            case 3:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_b);
                break;
            case 4:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_c);
                break;
            case 5:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_c2);
                break;
            case 6:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_c3);
                break;
            case 7:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_c4);
                break;
            case 8:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_couple);
                break;
            case 9:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sea);
                break;
            case 10:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum1);
                break;
            case 11:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum2);
                break;
            case 12:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum3);
                break;
            case 13:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum4);
                break;
            case 14:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum5);
                break;
            case 15:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_win1);
                break;
            case 16:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_win2);
                break;
            case 17:
                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_win3);
                break;
        }

        // Any nonzero heart_type goes through applyHeartType for its preview. The stored type does
        // not change, so no toast or service request goes out when the screen opens.
        if(heartType != 0){
            ((ImageView) findViewById(R.id.chk_h0)).setImageResource(R.drawable.check_box_off);
            ((ImageView) findViewById(R.id.chk_h1)).setImageResource(R.drawable.check_box_on);
            applyHeartType(heartType);
        }else{

            ((ImageView) findViewById(R.id.chk_h0)).setImageResource(R.drawable.check_box_on);
            ((ImageView) findViewById(R.id.chk_h1)).setImageResource(R.drawable.check_box_off);
            TextView textView = (TextView) findViewById(R.id.txt_h);
            textView.setText("하트 모양 고르기");
        }

        // Each click builds a fresh dialog and a fresh item list, so nothing from an earlier
        // opening carries over.
        final RelativeLayout barDesignButton = (RelativeLayout) findViewById(R.id.set_bar1);
        barDesignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Settings_bar.this, R.style.AnimWallPaper);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.d_list2);

                TextView topTxt = (TextView) dialog.findViewById(R.id.top_txt);
                topTxt.setText("상태바 배경 디자인");

                // Worked trace of the loop: position 0 gives type 0, position 1 gives 2, position
                // 16 gives 17, so the list holds 17 items and skips type 1.
                ArrayList<BarItem> items = new ArrayList<BarItem>(0);
                // Bar types are 0 and 2..17; type 1 is the custom color bar
                for(int position = 0;position < 17;position++){
                    BarItem item = new BarItem();
                    if(position != 0)  item.type = position + 1;
                    else item.type = position;
                    items.add(item);
                }

                // barAdapter and barItems are replaced on every opening; the list is attached to
                // the adapter before the ListView receives it.
                barAdapter = new BarImageAdapter(getApplicationContext());
                barItems = items;
                barAdapter.items = barItems;
                barAdapter.notifyDataSetChanged();

                ((ListView) dialog.findViewById(R.id.listView)).setAdapter(barAdapter);

                ((ListView) dialog.findViewById(R.id.listView)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The tapped item's type is the value stored and previewed below.
                        BarItem item = (BarItem) adapterView.getItemAtPosition(i);

                        // The dialog closes first, then the activity's own views are updated
                        // behind it.
                        dialog.dismiss();

                        ((ImageView) findViewById(R.id.chk_1)).setImageResource(R.drawable.check_box_on);
                        ((ImageView) findViewById(R.id.chk_2)).setImageResource(R.drawable.check_box_off);

                        // Only bar_type is written here. A custom color saved earlier stays in
                        // bar_background, but bar_type returns to 1 only through the bar color
                        // listener. The barType field is not updated; it reflects the value read
                        // in onCreate.
                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putInt("bar_type",item.type);
                        // commit writes synchronously, so the new type is stored before the
                        // service requests below are sent.
                        ed.commit();

                        // Same type-to-image mapping as in onCreate, applied to the picked item.
                        switch (item.type) {
                            case 0:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar);
                                break;
                            case 2:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_pink);
                                break;
                            case 3:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_b);
                                break;
                            case 4:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_c);
                                break;
                            case 5:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_c2);
                                break;
                            case 6:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_c3);
                                break;
                            case 7:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_c4);
                                break;
                            case 8:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_couple);
                                break;
                            case 9:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sea);
                                break;
                            case 10:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum1);
                                break;
                            case 11:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum2);
                                break;
                            case 12:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum3);
                                break;
                            case 13:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum4);
                                break;
                            case 14:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_sum5);
                                break;
                            case 15:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_win1);
                                break;
                            case 16:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_win2);
                                break;
                            case 17:
                                ((ImageView) findViewById(R.id.img)).setImageResource(R.drawable.n_bar_win3);
                                break;
                        }

                        // A hide request goes out only when the notification is up;
                        // announceBarChanged then always sends a show request. With the
                        // notification showing, the service gets false then true; with it hidden,
                        // only true.
                        if(AalService.isNotificationShowing(getBaseContext())){
                            hideNotification();
                        }

                        announceBarChanged();

                    }
                });

                // Named cancel but bound to the ok button; it only closes the dialog and writes
                // nothing.
                Button cancel = (Button) dialog.findViewById(R.id.ok);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

        });

        RelativeLayout heartButton = (RelativeLayout) findViewById(R.id.set_h1);
        heartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the bar design dialog, this one uses the default dialog theme.
                final Dialog dialog = new Dialog(Settings_bar.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.setContentView(R.layout.dialog_bar_heart);

                // dialog.findViewById searches only the dialog's content, so this set_h1 is the
                // first heart image and not the activity's set_h1 row found above. Each of the
                // fourteen images closes the dialog and passes its own number, 1 to 14, to
                // onHeartSelected.
                ImageView set_h1 = (ImageView) dialog.findViewById(R.id.set_h1);
                set_h1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 1);
                    }
                });
                ImageView set_h2 = (ImageView) dialog.findViewById(R.id.set_h2);
                set_h2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 2);
                    }
                });
                ImageView set_h3 = (ImageView) dialog.findViewById(R.id.set_h3);
                set_h3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 3);
                    }
                });
                ImageView set_h4 = (ImageView) dialog.findViewById(R.id.set_h4);
                set_h4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 4);
                    }
                });
                ImageView set_h5 = (ImageView) dialog.findViewById(R.id.set_h5);
                set_h5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 5);
                    }
                });
                ImageView set_h6 = (ImageView) dialog.findViewById(R.id.set_h6);
                set_h6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 6);
                    }
                });
                ImageView set_h7 = (ImageView) dialog.findViewById(R.id.set_h7);
                set_h7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 7);
                    }
                });
                ImageView set_h8 = (ImageView) dialog.findViewById(R.id.set_h8);
                set_h8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 8);
                    }
                });
                ImageView set_h9 = (ImageView) dialog.findViewById(R.id.set_h9);
                set_h9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 9);
                    }
                });
                ImageView set_h10 = (ImageView) dialog.findViewById(R.id.set_h10);
                set_h10.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 10);
                    }
                });
                ImageView set_h11 = (ImageView) dialog.findViewById(R.id.set_h11);
                set_h11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 11);
                    }
                });
                ImageView set_h12 = (ImageView) dialog.findViewById(R.id.set_h12);
                set_h12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 12);
                    }
                });
                ImageView set_h13 = (ImageView) dialog.findViewById(R.id.set_h13);
                set_h13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 13);
                    }
                });
                ImageView set_h14 = (ImageView) dialog.findViewById(R.id.set_h14);
                set_h14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onHeartSelected(Settings_bar.this, 14);
                    }
                });
                // Closes the heart dialog without touching heart_type.
                Button cancel = (Button) dialog.findViewById(R.id.cancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

        // A white swatch gets a dark frame so it stays visible
        barBackgroundColor = Integer.parseInt(barBackgroundValue);
        if(barBackgroundColor != -1) ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L)).setBackgroundColor(0xffffffff);
        else ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L)).setBackgroundColor(0xff434343);
        View view = findViewById(R.id.set_widget_invisible_text_color_view);
        // The inner swatch view shows the stored color itself, while the surrounding layout
        // supplies the frame.
        view.setBackgroundColor(barBackgroundColor);
        
        // Picking a bar color switches the bar to custom mode: bar_background and bar_type 1 go
        // into one commit, and the tick moves to chk_2.
        ColorPickerListener bar = new ColorPickerListener() {
            @Override
            public void onColorPicked(int color) {

                // Same frame rule as at startup, applied to the newly picked color.
                if(color != -1) ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L)).setBackgroundColor(0xffffffff);
                else ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L)).setBackgroundColor(0xff434343);
                View view = findViewById(R.id.set_widget_invisible_text_color_view);
                view.setBackgroundColor(color);

                SharedPreferences.Editor ed = preferences.edit();
                ed.putString("bar_background",String.valueOf(color));
                ed.putInt("bar_type",1);
                ed.commit();

                ((ImageView) findViewById(R.id.chk_1)).setImageResource(R.drawable.check_box_off);
                ((ImageView) findViewById(R.id.chk_2)).setImageResource(R.drawable.check_box_on);

                // Keeps the field in step with the stored value; the picker itself was built with
                // the color from onCreate.
                barBackgroundColor = color;

                if(AalService.isNotificationShowing(getBaseContext())){
                    hideNotification();
                }

                announceBarChanged();

            }
        };
        // The picker opens on the stored color and offers the shared five-color palette.
        barColorPicker = new ColorPicker(this, barBackgroundColor, bar,paletteColors);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.set_widget_invisible_text_color);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    barColorPicker.dialog.show();
            }
        });

        // The date color has no mode key of its own, so its listener writes only date_color and
        // leaves bar_type and heart_type alone.
        dateColor = Integer.parseInt(dateColorValue);
        if(dateColor != -1) ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L2)).setBackgroundColor(0xffffffff);
        else ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L2)).setBackgroundColor(0xff434343);
        View view2 = findViewById(R.id.set_widget_invisible_text_color_view2);
        view2.setBackgroundColor(dateColor);

        // Same sequence as the bar listener: frame and swatch, commit, field, then the hide and
        // show requests.
        ColorPickerListener date = new ColorPickerListener() {
            @Override
            public void onColorPicked(int color) {

                if(color != -1) ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L2)).setBackgroundColor(0xffffffff);
                else ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L2)).setBackgroundColor(0xff434343);
                View view = findViewById(R.id.set_widget_invisible_text_color_view2);
                view.setBackgroundColor(color);

                SharedPreferences.Editor ed = preferences.edit();
                ed.putString("date_color",String.valueOf(color));
                ed.commit();

                dateColor = color;

                if(AalService.isNotificationShowing(getBaseContext())){
                    hideNotification();
                }

                announceBarChanged();

            }
        };
        // Built with the parsed date color as its starting value.
        dateColorPicker = new ColorPicker(this, dateColor, date,paletteColors);
        RelativeLayout relativeLayout2 = (RelativeLayout) findViewById(R.id.set_widget_invisible_text_color2);
        relativeLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    dateColorPicker.dialog.show();
            }
        });

        // Heart color setup follows the same pattern, but picking a color also switches the heart
        // out of image mode.
        heartColor = Integer.parseInt(heartColorValue);
        if(heartColor != -1) ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L3)).setBackgroundColor(0xffffffff);
        else ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L3)).setBackgroundColor(0xff434343);
        View view3 = findViewById(R.id.set_widget_invisible_text_color_view3);
        view3.setBackgroundColor(heartColor);
        // Picking a heart color writes heart_color and resets heart_type to 0 in one commit, so
        // the stored heart is either a color (type 0) or an image (types 1 to 14), never both.
        ColorPickerListener heart = new ColorPickerListener() {
            @Override
            public void onColorPicked(int color) {
                if(color != -1) ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L3)).setBackgroundColor(0xffffffff);
                else ((LinearLayout) findViewById(R.id.set_widget_invisible_text_color_L3)).setBackgroundColor(0xff434343);
                View view = findViewById(R.id.set_widget_invisible_text_color_view3);
                view.setBackgroundColor(color);

                SharedPreferences.Editor ed = preferences.edit();
                ed.putString("heart_color",String.valueOf(color));

                // Type 0 is what onCreate reads as color mode, ticking chk_h0 and showing the
                // default txt_h label.
                ed.putInt("heart_type", 0);
                ((ImageView) findViewById(R.id.chk_h0)).setImageResource(R.drawable.check_box_on);
                ((ImageView) findViewById(R.id.chk_h1)).setImageResource(R.drawable.check_box_off);

                ed.commit();

                // Stored for consistency with the other listeners; nothing later in this class
                // reads it.
                heartColor = color;

                if(AalService.isNotificationShowing(getBaseContext())){
                    hideNotification();
                }

                announceBarChanged();

            }
        };
        // Built with the parsed heart color as its starting value.
        heartColorPicker = new ColorPicker(this, heartColor, heart,paletteColors);
        RelativeLayout relativeLayout3 = (RelativeLayout) findViewById(R.id.set_widget_invisible_text_color3);
        relativeLayout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                heartColorPicker.dialog.show();
            }
        });
        
    }

    /**
     * Replaced each time the bar design dialog opens; null until the first opening.
     */
    public ArrayList<BarItem> barItems;
    public BarImageAdapter barAdapter;
    /**
     * Field initializers run before onCreate, so the list exists when onCreate appends the palette
     * entries.
     */
    public ArrayList<Integer> paletteColors = new ArrayList<>();

    /**
     * Static bridge from the heart dialog's click listeners to the activity's applyHeartType.
     */
    public static void onHeartSelected(Settings_bar settings, int type) {
        settings.applyHeartType(type);
    }

    /**
     * Runs unconditionally once called: it toasts and asks AalService to show the notification,
     * even if the notification was not showing before the change.
     */
    public void announceBarChanged() {
        Toast.makeText(getBaseContext(),"상단바의 테마를 변경하였습니다",Toast.LENGTH_SHORT).show();
        // The intent names the service class directly and carries the set_show_notif action with
        // show_notification true; hideNotification sends the same action with false.
        Intent intent = new Intent(getBaseContext(),AalService.class);
        intent.setAction("set_show_notif");
        intent.putExtra("show_notification",true);
        startService(intent);
    }

    /**
     * This method expects types 1 to 14, matching the fourteen heart dialog images. Any other
     * value, including 0, is still written to heart_type and ticks chk_h1, but leaves img_h, txt_h
     * and bg_h unchanged. The notification is redrawn only when the type differs from the stored
     * one.
     */
    public final void applyHeartType(int type) {
        ((ImageView) findViewById(R.id.chk_h0)).setImageResource(R.drawable.check_box_off);
        ((ImageView) findViewById(R.id.chk_h1)).setImageResource(R.drawable.check_box_on);
        // The stored value must be read before putInt overwrites it; otherwise changed would
        // always be false. Trace: stored 3 and picked 3 gives false, so no requests or toast, but
        // the preview is still redrawn; stored 0 and picked 5 gives true.
        boolean changed = type != preferences.getInt("heart_type", 0);
        SharedPreferences.Editor ed = preferences.edit();
        // Written even when unchanged, which is harmless because the value is the same.
        ed.putInt("heart_type", type);
        ed.commit();

        // Same hide-then-show order as the other handlers, both gated on an actual change.
        if(changed && AalService.isNotificationShowing(getBaseContext())){
            hideNotification();
        }

        if(changed) announceBarChanged();

        // Each case sets the preview image and label. bg_h is made visible for types 2, 5, 7, 9
        // and 10 and hidden for the other nine.
        switch(type) {
            case 1:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.ic_noti);
                TextView textView = (TextView) findViewById(R.id.txt_h);
                textView.setText("기본 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;

            case 2:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart2);
                TextView textView2 = (TextView) findViewById(R.id.txt_h);
                textView2.setText("흰색 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.VISIBLE);
                break;

            case 3:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart3);
                TextView textView3 = (TextView) findViewById(R.id.txt_h);
                textView3.setText("주황색 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;

            case 4:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart4);
                TextView textView4 = (TextView) findViewById(R.id.txt_h);
                textView4.setText("붉은 점선 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;

            case 5:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart5);
                TextView textView5 = (TextView) findViewById(R.id.txt_h);
                textView5.setText("흰색 선 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.VISIBLE);
                break;
                
                
            case 6:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.ic_noti2);
                TextView textView6 = (TextView) findViewById(R.id.txt_h);
                textView6.setText("슬림 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;
                
                
            case 7:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart7);
                TextView textView7 = (TextView) findViewById(R.id.txt_h);
                textView7.setText("물방울 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.VISIBLE);
                break;

            case 8:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart8);
                TextView textView8 = (TextView) findViewById(R.id.txt_h);
                textView8.setText("파스텔 옐로우 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;

            case 9:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart9);
                TextView textView9 = (TextView) findViewById(R.id.txt_h);
                textView9.setText("파스텔 슬림 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.VISIBLE);
                break;

            case 10:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart10);
                TextView textView10 = (TextView) findViewById(R.id.txt_h);
                textView10.setText("파스텔 화이트 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.VISIBLE);
                break;

            case 11:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart11);
                TextView textView11 = (TextView) findViewById(R.id.txt_h);
                textView11.setText("꽃무늬 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;
                
 
            case 12:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart12);
                TextView textView12 = (TextView) findViewById(R.id.txt_h);
                textView12.setText("낙서형 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;
                
                
            case 13:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart13);
                TextView textView13 = (TextView) findViewById(R.id.txt_h);
                textView13.setText("귀여운 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;

            case 14:
                ((ImageView) findViewById(R.id.img_h)).setImageResource(R.drawable.heart14);
                TextView textView14 = (TextView) findViewById(R.id.txt_h);
                textView14.setText("연두색 하트");
                ((ImageView) findViewById(R.id.bg_h)).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sends set_show_notif with show_notification false; callers in this class follow it with
     * announceBarChanged, so the service receives the show request after this one.
     */
    public void hideNotification(){
        Intent intent = new Intent(getBaseContext(),AalService.class);
        intent.setAction("set_show_notif");
        intent.putExtra("show_notification",false);
        startService(intent);
    }

    /**
     * The ad view is paused before the activity's own pause handling runs.
     */
    @Override
    public void onPause() {
        if (adView != null)
            adView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.onResume();
        }
        super.onResume();
    }
}

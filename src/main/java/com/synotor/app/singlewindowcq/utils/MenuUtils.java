/*
 * Builds a function menu from CategoryBean items. treeMenuList turns a flat list into a tree by
 * matching parent codes, and setMenu lays out one node's children as a four-column grid of text
 * buttons in a TableLayout. Short last rows are filled with invisible placeholders, so every row
 * holds four equal-width cells. Each button stores its function code as its tag, and its click
 * handler uses that code to open one of four activities, or sends the user to LoginActivity when
 * no user is signed in.
 */
package com.synotor.app.singlewindowcq.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.synotor.app.singlewindowcq.R;
import com.synotor.app.singlewindowcq.activity.LoginActivity;
import com.synotor.app.singlewindowcq.activity.yewu.BlankActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PayQueryActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PaymentConfirmActivity;
import com.synotor.app.singlewindowcq.activity.yewu.PaymentQueryActivity;
import com.synotor.app.singlewindowcq.config.Config;
import com.synotor.app.singlewindowcq.domain.CategoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单加载
 */
@SuppressLint("ResourceAsColor")
public class MenuUtils {

    /*
   * @parentMenuList传入所有菜单对象，parentId为父菜单id
   * @return 转换好的树形列表
   **/
    public static List<CategoryBean> treeMenuList(List<CategoryBean> parentMenuList, String parentId) {
        // Recursive: the list is scanned once for each node, collecting items whose parent code
        // equals parentId and filling in their own children first. With A (parent "0") and B
        // (parent A's code), calling treeMenuList(list, "0") returns [A], where A holds [B] and B
        // holds []. The beans are changed in place through setChildren. parentId must not be null,
        // and the parent codes must not loop back on themselves, or the recursion never ends.
        List<CategoryBean> childMenu = new ArrayList<CategoryBean>();
        for (CategoryBean parent : parentMenuList) {
            String id = parent.getFUN_CODE();
            String pid = parent.getPARENT_FUN_CODE();
            if (parentId.equals(pid)) {
                List<CategoryBean> c_node = treeMenuList(parentMenuList, id);
                parent.setChildren(c_node);
                childMenu.add(parent);
            }
        }
        return childMenu;
    }


    /**
     * 增加子菜单
     */
    public static void setMenu(final Activity context,
                               final CategoryBean btnMenu,
                               final TableLayout list,
                               final String flag) {

        TableRow rowitem = null;

        // No children gives zero cells, and no rows are added.
        int count = btnMenu.getChildren().size();//原始子菜单个数
        int needAddCount = 0;
        //每4个按钮重新开一行,如果除以4余数为0,不需要增加子菜单对象空位置,不然增加4-余数个对象空位置

        if (count % 4 == 0) {
            needAddCount = 0;
        } else {
            // Example: 6 children gives 6 % 4 = 2, so 2 placeholders are added, making 8 cells in
            // two full rows.
            needAddCount = 4 - (count % 4);
        }

        for (int i = 0; i < (count + needAddCount); i++) {
            // Same as i % 4 == 0, so a new row starts at cells 0, 4, 8 and so on; rowitem is
            // therefore set before its first use.
            if ((i + 4) % 4 == 0) {
                rowitem = new TableRow(context);
            }
            final TextView txt = new TextView(context);

            //如果当前循环超出了原始子菜单个数,表示在空白位置增加子菜单对象,
            // 否则还是在原始子菜单基础上增加
            if (i < count) {
                //取到菜单图片名称
                String imgName = btnMenu.getChildren().get(i).getFUN_IMG();

                // Width 0 with weight 1 makes the four cells share the row width equally.
                TableRow.LayoutParams params = new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                params.setMargins(10, 24, 10, 0);
                txt.setLayoutParams(params);
                // flag must not be null. When it is "2", the buttons get a large top padding
                // instead of spacing between icon and text.
                if (flag.equals("2")) {
                    txt.setPadding(0, 60, 0, 0);
                } else {
                    txt.setPadding(2, 2, 2, 2);

                    txt.setCompoundDrawablePadding(14);
                }

                txt.setText(btnMenu.getChildren().get(i).getFUN_NAME());
                // The tag carries the function code that the click handler switches on.
                txt.setTag(btnMenu.getChildren().get(i).getFUN_CODE());
                txt.setTextSize(11f);
                txt.setTextColor(context.getResources().getColor(R.color.colormyText));

                if (!ToolUtils.isNullOrEmpty(imgName)) {
                    int img = 0;
                    //根据屏幕尺寸选择大图标
                    if (ScreenUtils.getScreenWidth(context) > 1200) {
                        // On screens wider than 1200 pixels a "_large" variant is looked up, so
                        // icon "x" becomes "x_large". getIdentifier returns 0 when no such mipmap
                        // exists, and 0 leaves the button with no icon.
                        img = context.getResources().getIdentifier(imgName + "_large", "mipmap",
                                "com.synotor.app.singlewindowcq");
                        txt.setTextSize(18f);
                    } else {
                        img = context.getResources().getIdentifier(imgName, "mipmap", "com.synotor.app.singlewindowcq");
                    }
                    txt.setCompoundDrawablesWithIntrinsicBounds(0, img, 0, 0);
                }

                txt.setGravity(Gravity.CENTER_HORIZONTAL);

                txt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String mBtnid = txt.getTag().toString();
                        Intent mIntent = new Intent();
                        // The keyCode extra only reaches LoginActivity, because the signed-in
                        // branches build new intents.
                        mIntent.putExtra("keyCode", mBtnid);
                        //菜单判断
                        switch (mBtnid) {
                            // Each of these four codes requires a signed-in user. Without one, a
                            // toast is shown, LoginActivity is opened with flag "13", and this
                            // activity is finished. Any other code does nothing.
                            case "1001001":
                                //当前如果是浏览模式先提示用户登录
                                if (ToolUtils.isNull(Config.user)) {
                                    Toast.makeText(context, "浏览模式，请您先登录！", Toast.LENGTH_SHORT).show();
                                    mIntent.putExtra("flag", "13");
                                    mIntent.setClass(context, LoginActivity.class);//跳转到登录页
                                    context.startActivity(mIntent);
                                    context.finish();
                                } else {
                                    context.startActivity(new Intent(context, PaymentQueryActivity.class));
                                }
                                break;
                            case "1001002":
                                //当前如果是浏览模式先提示用户登录
                                if (ToolUtils.isNull(Config.user)) {
                                    Toast.makeText(context, "浏览模式，请您先登录！", Toast.LENGTH_SHORT).show();
                                    mIntent.putExtra("flag", "13");
                                    mIntent.setClass(context, LoginActivity.class);//跳转到登录页
                                    context.startActivity(mIntent);
                                    context.finish();
                                } else {
                                    context.startActivity(new Intent(context, PayQueryActivity.class));
                                }
                                break;
                            case "1001003":
                                //当前如果是浏览模式先提示用户登录
                                if (ToolUtils.isNull(Config.user)) {
                                    Toast.makeText(context, "浏览模式，请您先登录！", Toast.LENGTH_SHORT).show();
                                    mIntent.putExtra("flag", "13");
                                    mIntent.setClass(context, LoginActivity.class);//跳转到登录页
                                    context.startActivity(mIntent);
                                    context.finish();
                                } else {
                                    context.startActivity(new Intent(context, PaymentConfirmActivity.class));
                                }
                                break;
                            case "1001004":
                                //当前如果是浏览模式先提示用户登录
                                if (ToolUtils.isNull(Config.user)) {
                                    Toast.makeText(context, "浏览模式，请您先登录！", Toast.LENGTH_SHORT).show();
                                    mIntent.putExtra("flag", "13");
                                    mIntent.setClass(context, LoginActivity.class);//跳转到登录页
                                    context.startActivity(mIntent);
                                    context.finish();
                                } else {
                                    context.startActivity(new Intent(context, BlankActivity.class));
                                }
                                break;

                            default:
                                break;
                        }
                    }
                });
                //加入当前行
                rowitem.addView(txt);
            } else if (i >= count) {//补充空白占位

                // The placeholder uses the same layout, padding and a drawable so that its size
                // matches a real button.
                TableRow.LayoutParams params = new TableRow.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                params.setMargins(10, 24, 10, 0);
                txt.setLayoutParams(params);
                if (flag.equals("2")) {
                    txt.setPadding(0, 60, 0, 0);
                } else {
                    txt.setPadding(2, 2, 2, 2);
                    txt.setCompoundDrawablePadding(14);
                }
                txt.setText("空白");
                // INVISIBLE keeps the cell's space, unlike GONE, so the real buttons in a short
                // last row keep the same width as the rows above.
                txt.setVisibility(View.INVISIBLE);

                txt.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.home_wuliu, 0, 0);
                txt.setGravity(Gravity.CENTER_HORIZONTAL);
                rowitem.addView(txt);
            }
            //每行放置4个按钮
            if ((i + 4) % 4 == 0) {
                // The row is attached when its first cell is created; the cells added to it
                // afterwards still show, because it is the same row object.
                list.addView(rowitem, new TableLayout.LayoutParams());
            }
        }
    }
}

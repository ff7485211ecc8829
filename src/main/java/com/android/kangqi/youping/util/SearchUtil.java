/*
 * Helpers for search input and cart totals. textSearch hides the keyboard and calls back when
 * Enter is pressed in a field. getShopCardNum sums quantities across cart groups. get2Value rounds
 * a double to two decimals.
 */
package com.android.kangqi.youping.util;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.android.kangqi.youping.listener.SearchListener;
import com.android.kangqi.youping.model.OrderProductModel;
import com.android.kangqi.youping.model.ShoppingCartModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SearchUtil {

	
	public static void textSearch(final Activity context, EditText et_search,
			final SearchListener listener) {
		
		et_search.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The ACTION_DOWN check makes each Enter press fire once, not once for key down
				// and again for key up.
				if (keyCode == KeyEvent.KEYCODE_ENTER&&event.getAction() == KeyEvent.ACTION_DOWN) {
					//隐藏软键盘
					InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE); 
		    		imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
					if (listener!=null) {
						listener.search();
					}
				}
				// Returning false leaves the key event unconsumed, so the field's own Enter
				// handling still runs.
				return false;
			}
		});
		
	}
	
	
	/*购物车条目*/
	public static int getShopCardNum(ArrayList<ShoppingCartModel> shoppingCart){
		
		// A null cart, null group, null product list or null product adds nothing, so an empty or
		// null cart gives 0.
		int ProductNum=0;
		
		if (shoppingCart==null) {
			return ProductNum;
		}
		for (int i = 0; i < shoppingCart.size(); i++) {
			ShoppingCartModel shoppingCartModel = shoppingCart.get(i);
			if (shoppingCartModel!=null) {
				ArrayList<OrderProductModel> orderProduct = shoppingCartModel.getOrderProduct();
				if (orderProduct!=null) {
					for (int j = 0; j < orderProduct.size(); j++) {
						OrderProductModel orderProductModel = orderProduct.get(j);
						if (orderProductModel!=null) {
							ProductNum+=orderProductModel.getNumber();
						}
					}
				}
			}
		}
		
		return ProductNum;
	}
	
	
	/*保留小数点后两位*/
	public static double get2Value(double totalDesk) {
		// Locale.US fixes a dot as the decimal separator, so parseDouble can read the text back.
		// For example, 3.14159 formats as "3.14" and returns 3.14.
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		String db = df.format(totalDesk);
		return Double.parseDouble(db);
	}
	
	

}

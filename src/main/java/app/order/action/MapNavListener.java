/*
 * Click handler that starts HomeOrderRoutActivity with the target coordinates as the double extras
 * latitude and longitude, and the boolean isSetPlan set to true.
 */
package app.order.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.torroren.technician.activity.HomeOrderRoutActivity;

/**
 * 导航到上门地址: opens the route screen with a route planned to the point.
 */
public class MapNavListener implements View.OnClickListener {

	private Context context;
	private double latitude;
	private double longitude;

	public MapNavListener(Context context, double latitude, double longitude) {
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public void onClick(View v) {
		// context must be able to start an activity; a non-Activity context needs
		// FLAG_ACTIVITY_NEW_TASK, which is not set here.
		Intent intent = new Intent(context, HomeOrderRoutActivity.class);
		intent.putExtra("latitude", latitude);
		intent.putExtra("longitude", longitude);
		intent.putExtra("isSetPlan", true);
		context.startActivity(intent);
	}
}

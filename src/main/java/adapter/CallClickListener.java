/*
 * Places a phone call to the phone number of the FanItem at a fixed position in a MarketAdapter's
 * list; the item is looked up when the view is clicked, not when the listener is bound.
 */
package adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.model.FanItem;

/**
 * Call Click
 */
class CallClickListener implements View.OnClickListener {

    final MarketAdapter adapter;
    private final int position;

    CallClickListener(MarketAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String phoneNumber = ((FanItem) adapter.items.get(position)).getPhone();
        // ACTION_CALL places the call straight away, so the app needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        adapter.context.startActivity(intent);
    }

}

/*
 * Turns a push payload into a screen launch. The value is parsed as a JSON object, and the string
 * read from its "data" key is parsed again as a second object. In that inner object, ItemType
 * picks the activity and ItemID or Url is passed to it. Malformed JSON is caught and printed, and
 * a type outside 0, 1, 2, 3 and 5 opens nothing.
 */
package service;

import android.content.Context;
import android.content.Intent;

import httpurl.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ui.movie.MovieDetailActivity;
import ui.recommend.EventActivity;
import ui.recommend.FoodDetailActivity;
import ui.recommend.RecommendedActivity;

public class PushUtils {

	public static void parseValueAndRedirect(Context context, String value) {
		if (JsonUtils.checkStringIsNull(value)) {
			try {
				final JSONObject obj = new JSONObject(value);
				String extraValue = JsonUtils.validStringIsNull(obj, "data");
				if (JsonUtils.checkStringIsNull(extraValue)) {
					final JSONObject extra = new JSONObject(extraValue);
					final int type = JsonUtils.validIntIsNull(extra, "ItemType");
					final String id = JsonUtils.validStringIsNull(extra, "ItemID");
					final String url = JsonUtils.validStringIsNull(extra, "Url");
					// For example, inner data {"ItemType":5,"ItemID":"42"} starts
					// MovieDetailActivity with movieId "42"; types 0 and 3 both pass Url and
					// ignore ItemID.
					switch (type) {
					case 1:
						context.startActivity(new Intent(context, FoodDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("shop_id", id));
						break;
					case 2:
						context.startActivity(new Intent(context, RecommendedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("id", id));
						break;
					case 0:
					case 3:
						context.startActivity(new Intent(context, EventActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("url", url));
						break;
					case 5:
						context.startActivity(new Intent(context, MovieDetailActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("movieId", id));
						break;
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}

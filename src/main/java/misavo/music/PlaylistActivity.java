/*
 * Opens a playlist from the link that started the activity. onCreate sets the layout, gets a
 * MisaVoVolley from getInstance and reads the intent's URI path. When the path has exactly two
 * segments and the second one is numeric, it requests that playlist and logs the reply.
 */
package misavo.music;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.android.volley.Response;

import java.util.List;

import misavo.music.Utils.Volley.MisaVoVolley;

public class PlaylistActivity extends AppCompatActivity {

    private MisaVoVolley request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist);

        // Must run before the request below, which would otherwise use a null request field.
        initAuxComponent();

        Intent intent = getIntent();
        String action = intent.getAction();
        Uri data = intent.getData();

        TextView textView = (TextView) findViewById(R.id.action);
        TextView textView2 = (TextView) findViewById(R.id.intent);

        List<String> paths = data.getPathSegments();

        // A path such as /playlist/42 splits into two segments, so id 42 is requested; any other
        // segment count does nothing.
        if(paths.size() == 2) {
            // A segment that is not a decimal integer is no playlist id: the link is ignored.
            int id_playlist;
            try {
                id_playlist = Integer.parseInt(paths.get(1));
            } catch (NumberFormatException e) {
                return;
            }
            request.getPlaylist(id_playlist, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("GETPLAYLIST", response);
                }
            });
        }

    }

    private void initAuxComponent(){
        request = MisaVoVolley.getInstance(this);
    }

}

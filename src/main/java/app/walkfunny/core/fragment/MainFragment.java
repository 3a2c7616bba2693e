/*
 * Starts the step service whenever the home view is built, then binds the view's five widgets to
 * StepEvents.stepData so that each posted StepRecord refreshes them. The observer is tied to the
 * view lifecycle. It stops when the view is destroyed, and a rebuilt view registers again and
 * receives the latest record at once.
 */
package app.walkfunny.core.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.example.walkfunny.activity.MainActivity;
import com.example.walkfunny.event.StepEvents;
import com.example.walkfunny.model.StepRecord;
import com.example.walkfunny.service.StepService;
import com.example.walkfunny.ui.ProgressBar;
import com.nxtech.app.walkfunny.R;

/**
 * The home tab: starts StepService and shows each StepRecord it posts for today.
 */
public class MainFragment extends Fragment {
    public MainActivity activity;

    public MainFragment() {
    }

    public MainFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // startForegroundService lets the service keep running in the background; from API 26 on,
        // the service must then call startForeground within a few seconds.
        ContextCompat.startForegroundService(requireContext(), new Intent(requireContext(), StepService.class));
        TextView steps = view.findViewById(R.id.main_step_count);
        ProgressBar progress = view.findViewById(R.id.main_progress);
        TextView calorie = view.findViewById(R.id.main_calorie);
        TextView distance = view.findViewById(R.id.main_distance);
        TextView duration = view.findViewById(R.id.main_duration);
        StepEvents.stepData.observe(getViewLifecycleOwner(), (StepRecord record) -> {
            steps.setText(String.valueOf(record.stepCount));
            // The bar is given the raw step count; how far it fills depends on its own maximum.
            progress.setProgress(record.stepCount);
            calorie.setText(getString(R.string.calorie_format, record.calorie));
            // Converts metres to kilometres as a float, so 1530 m is passed as 1.53 before the
            // format string rounds it.
            distance.setText(getString(R.string.distance_format, record.distance / 1000f));
            // Integer division keeps whole minutes only: 119999 ms gives 1, and anything under
            // 60000 gives 0.
            duration.setText(getString(R.string.duration_format, record.duration / 60000));
        });
    }
}

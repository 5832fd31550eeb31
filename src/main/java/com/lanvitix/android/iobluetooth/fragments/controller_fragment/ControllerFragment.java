/*
 * Shows a panel of eleven controls, arrows, centre, four coloured buttons, start and stop; each
 * click sends the string stored under that control's ButtonKey name through the injected
 * presenter. initData fills in default strings for missing or empty keys on every start. An
 * options menu item, or the close control, switches an edit mode that replaces each control's
 * click listener with one that opens a dialog for changing its string, and back again. A
 * full-screen toggle asks MainActivity to hide or show its top section. The presenter is injected
 * in onCreateView, bound in onStart before initData reads through it, and unbound in onStop.
 */
package com.lanvitix.android.iobluetooth.fragments.controller_fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanvitix.android.iobluetooth.BTApplication;
import com.lanvitix.android.iobluetooth.MainActivity;
import com.lanvitix.android.iobluetooth.R;
import com.lanvitix.android.iobluetooth.base.BaseFragment;
import com.lanvitix.android.iobluetooth.custom.VerticalTextView;

import javax.inject.Inject;

public class ControllerFragment extends BaseFragment {

    /**
     * Filled by the injector when onCreateView calls the application component; it is read in
     * onStart, so injection has to come first.
     */
    @Inject
    ControllerContract.Presenter presenter;
    /**
     * Null until initViews runs, which is why setUserVisibleHint checks it: the hint can arrive
     * before the view exists.
     */
    private ToggleButton fullScreenMode;
    private RelativeLayout arrowUp, arrowDown, arrowLeft, arrowRight;
    private ImageView centerSection, redButton, yellowButton, greenButton, blueButton, startButton, stopButton, fullscreenStatusLight;
    private VerticalTextView editInfoText;
    /**
     * Captured in onPrepareOptionsMenu and may still be null before the menu is prepared, hence
     * the null checks before setting its icon.
     */
    private MenuItem editMenuItem;
    /**
     * Its visibility is the state that onOptionsItemSelected and onPrepareOptionsMenu read to
     * decide whether edit mode is on.
     */
    private LinearLayout closeEditMode;

    /**
     * Reapplies this page's full-screen toggle to the activity whenever the visibility hint
     * changes, so the top section matches the toggle of the page being shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Returns early when the views are not created yet or the fragment has no activity.
        if (fullScreenMode == null || getActivity() == null) {
            return;
        }

        if (fullScreenMode.isChecked()) {
            ((MainActivity) getActivity()).hideTopSection();
        } else {
            ((MainActivity) getActivity()).showTopSection();
        }


    }

    /**
     * bind must come before initData because initData reads and writes stored values through the
     * presenter.
     */
    @Override
    public void onStart() {
        super.onStart();
        presenter.bind(this);
        initData();
    }

    /**
     * Check if a value corresponding to key exists on default shared preferences.
     * If not set the default value.
     */
    private void initData() {
        // For example, if ARROW_UP has no stored value or an empty one, it becomes "up"; a stored
        // "forward" is kept. The null test comes first so isEmpty is never called on null.
        if (presenter.getSharedPrefButtonValue(ButtonKey.ARROW_UP.name()) == null || presenter.getSharedPrefButtonValue
                (ButtonKey.ARROW_UP.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.ARROW_UP.name(), "up");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.ARROW_DOWN.name()) == null || presenter
                .getSharedPrefButtonValue(ButtonKey.ARROW_DOWN.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.ARROW_DOWN.name(), "down");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.ARROW_RIGHT.name()) == null || presenter
                .getSharedPrefButtonValue(ButtonKey.ARROW_RIGHT.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.ARROW_RIGHT.name(), "right");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.ARROW_LEFT.name()) == null || presenter
                .getSharedPrefButtonValue(ButtonKey.ARROW_LEFT.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.ARROW_LEFT.name(), "left");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.CENTER_SECTION.name()) == null || presenter
                .getSharedPrefButtonValue(ButtonKey.CENTER_SECTION.name()).isEmpty()) {
            // CENTER_SECTION and STOP_BUTTON both default to "stop", so both controls send the
            // same string until one is edited.
            presenter.setSharedPrefButtonValue(ButtonKey.CENTER_SECTION.name(), "stop");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.RED_BUTTON.name()) == null || presenter.getSharedPrefButtonValue
                (ButtonKey.RED_BUTTON.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.RED_BUTTON.name(), "red");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.YELLOW_BUTTON.name()) == null || presenter
                .getSharedPrefButtonValue(ButtonKey.YELLOW_BUTTON.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.YELLOW_BUTTON.name(), "yellow");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.BLUE_BUTTON.name()) == null || presenter.getSharedPrefButtonValue
                (ButtonKey.BLUE_BUTTON.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.BLUE_BUTTON.name(), "blue");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.GREEN_BUTTON.name()) == null || presenter
                .getSharedPrefButtonValue(ButtonKey.GREEN_BUTTON.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.GREEN_BUTTON.name(), "green");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.START_BUTTON.name()) == null || presenter
                .getSharedPrefButtonValue(ButtonKey.START_BUTTON.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.START_BUTTON.name(), "start");
        }
        if (presenter.getSharedPrefButtonValue(ButtonKey.STOP_BUTTON.name()) == null || presenter
                .getSharedPrefButtonValue(ButtonKey.STOP_BUTTON.name()).isEmpty()) {
            presenter.setSharedPrefButtonValue(ButtonKey.STOP_BUTTON.name(), "stop");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens here, before onStart's bind, and setHasOptionsMenu(true) below is what
        // makes the framework call the menu callbacks.
        BTApplication.getManagerComponent().inject(this);
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        // Passing false lets the framework attach the returned view to the container.
        return inflater.inflate(R.layout.controller_fragment_layout, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_controller, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs each time the menu is prepared and derives the edit item's icon from closeEditMode's
     * visibility, so the icon stays correct when the menu is rebuilt.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Captured before the early return, so the item is available to onEditButtonListenerAction
        // even when the views were not ready at this point.
        editMenuItem = menu.findItem(R.id.action_edit_buttons);

        if (closeEditMode == null || getActivity() == null) {
            return;
        }

        if (closeEditMode.getVisibility() == View.VISIBLE) {
            if (editMenuItem != null)
                editMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_edit));
        } else {
            if (editMenuItem != null)
                editMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_edit));
        }
    }

    /**
     * Toggles edit mode by showing or hiding closeEditMode and editInfoText together and swapping
     * the listeners; other items only reach super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit_buttons) {
            // Only GONE counts as off; any other visibility takes the else branch and leaves edit
            // mode.
            if (closeEditMode.getVisibility() == View.GONE) {
                closeEditMode.setVisibility(View.VISIBLE);
                editInfoText.setVisibility(View.VISIBLE);
                onEditButtonListenerAction(true);
            } else {
                closeEditMode.setVisibility(View.GONE);
                editInfoText.setVisibility(View.GONE);
                onEditButtonListenerAction(false);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * initViews must run before initEvents because the listeners are attached to the fields it
     * fills.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initEvents();
    }

    /**
     * Keeps a reference to each control so the listeners can be swapped later without searching
     * the view tree again.
     */
    private void initViews(View view) {
        fullScreenMode = view.findViewById(R.id.full_screen_mode);
        arrowUp = view.findViewById(R.id.arrow_up);
        arrowDown = view.findViewById(R.id.arrow_down);
        arrowLeft = view.findViewById(R.id.arrow_left);
        arrowRight = view.findViewById(R.id.arrow_right);
        centerSection = view.findViewById(R.id.center_section);
        redButton = view.findViewById(R.id.red_button);
        yellowButton = view.findViewById(R.id.yellow_button);
        greenButton = view.findViewById(R.id.green_button);
        blueButton = view.findViewById(R.id.blue_button);
        startButton = view.findViewById(R.id.start_button);
        stopButton = view.findViewById(R.id.stop_button);
        editInfoText = view.findViewById(R.id.edit_info_text);
        closeEditMode = view.findViewById(R.id.close_edit_mode);
        fullscreenStatusLight = view.findViewById(R.id.full_screen_status_light);
    }


    /**
     * Attaches the sending listeners; edit mode replaces them, and leaving edit mode puts these
     * same field instances back.
     */
    private void initEvents() {
        // The instanceof check skips the call when the host is not a MainActivity.
        fullScreenMode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (getActivity() != null && getActivity() instanceof MainActivity) {
                if (isChecked) {
                    ((MainActivity) getActivity()).hideTopSection();
                } else {
                    ((MainActivity) getActivity()).showTopSection();
                }
            }
        });

        arrowUp.setOnClickListener(upArrowClickListener);
        arrowDown.setOnClickListener(downArrowClickListener);
        arrowLeft.setOnClickListener(leftArrowClickListener);
        arrowRight.setOnClickListener(rightArrowClickListener);
        centerSection.setOnClickListener(centerSectionClickListener);
        redButton.setOnClickListener(redButtonClickListener);
        yellowButton.setOnClickListener(yellowButtonClickListener);
        greenButton.setOnClickListener(greenButtonClickListener);
        blueButton.setOnClickListener(blueButtonClickListener);
        startButton.setOnClickListener(startButtonClickListener);
        stopButton.setOnClickListener(stopButtonClickListener);
        // The close control keeps this one listener; onEditButtonListenerAction never replaces it.
        closeEditMode.setOnClickListener(closeEditModeListener);
    }

    /**
     * Follows the same exit path as the menu's else branch, so both ways of leaving edit mode end
     * in the same state.
     */
    private View.OnClickListener closeEditModeListener = v -> {
        closeEditMode.setVisibility(View.GONE);
        editInfoText.setVisibility(View.GONE);
        onEditButtonListenerAction(false);
    };

    /**
     * true gives each control a new listener that opens displayDialog for that control's key;
     * false restores the sending listeners held in fields. Setting a click listener replaces the
     * previous one, so a control either sends or edits, never both.
     */
    private void onEditButtonListenerAction(boolean isOnButtonEditModeActive) {
        if (isOnButtonEditModeActive) {
            // Null-checked because the menu item may not have been captured yet, and getActivity
            // is null once the fragment is detached.
            if (editMenuItem != null && getActivity() != null) {
                editMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_close_edit));
            }

            arrowUp.setOnClickListener(v -> displayDialog(ButtonKey.ARROW_UP.name()));
            arrowDown.setOnClickListener(v -> displayDialog(ButtonKey.ARROW_DOWN.name()));
            arrowLeft.setOnClickListener(v -> displayDialog(ButtonKey.ARROW_LEFT.name()));
            arrowRight.setOnClickListener(v -> displayDialog(ButtonKey.ARROW_RIGHT.name()));
            redButton.setOnClickListener(v -> displayDialog(ButtonKey.RED_BUTTON.name()));
            yellowButton.setOnClickListener(v -> displayDialog(ButtonKey.YELLOW_BUTTON.name()));
            greenButton.setOnClickListener(v -> displayDialog(ButtonKey.GREEN_BUTTON.name()));
            blueButton.setOnClickListener(v -> displayDialog(ButtonKey.BLUE_BUTTON.name()));
            centerSection.setOnClickListener(v -> displayDialog(ButtonKey.CENTER_SECTION.name()));
            startButton.setOnClickListener(v -> displayDialog(ButtonKey.START_BUTTON.name()));
            stopButton.setOnClickListener(v -> displayDialog(ButtonKey.STOP_BUTTON.name()));
        } else {
            if (editMenuItem != null && getActivity() != null) {
                editMenuItem.setIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_edit));
            }

            arrowUp.setOnClickListener(upArrowClickListener);
            arrowDown.setOnClickListener(downArrowClickListener);
            arrowLeft.setOnClickListener(leftArrowClickListener);
            arrowRight.setOnClickListener(rightArrowClickListener);
            centerSection.setOnClickListener(centerSectionClickListener);
            redButton.setOnClickListener(redButtonClickListener);
            yellowButton.setOnClickListener(yellowButtonClickListener);
            greenButton.setOnClickListener(greenButtonClickListener);
            blueButton.setOnClickListener(blueButtonClickListener);
            startButton.setOnClickListener(startButtonClickListener);
            stopButton.setOnClickListener(stopButtonClickListener);
        }
    }

    /**
     * These listeners are field initialisers, so they exist from construction, before initEvents
     * attaches them.
     */
    private View.OnClickListener upArrowClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.ARROW_UP.name());
    };

    private View.OnClickListener downArrowClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.ARROW_DOWN.name());
    };

    private View.OnClickListener rightArrowClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.ARROW_RIGHT.name());
    };

    private View.OnClickListener leftArrowClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.ARROW_LEFT.name());
    };

    private View.OnClickListener centerSectionClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.CENTER_SECTION.name());
    };

    private View.OnClickListener redButtonClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.RED_BUTTON.name());
    };

    private View.OnClickListener yellowButtonClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.YELLOW_BUTTON.name());
    };

    private View.OnClickListener greenButtonClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.GREEN_BUTTON.name());
    };

    private View.OnClickListener blueButtonClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.BLUE_BUTTON.name());
    };

    private View.OnClickListener startButtonClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.START_BUTTON.name());
    };

    private View.OnClickListener stopButtonClickListener = v -> {
        sendPrefDataToConnectedDevice(ButtonKey.STOP_BUTTON.name());
    };


    /**
     * Reads the stored string at click time, so an edit takes effect on the next press; for
     * example, after RED_BUTTON is set to "fire", the red button sends "fire".
     */
    private void sendPrefDataToConnectedDevice(String key) {
        String data = presenter.getSharedPrefButtonValue(key);
        presenter.sendData(data);
    }

    /**
     * Pairs with the bind in onStart.
     */
    @Override
    public void onStop() {
        super.onStop();
        presenter.unbind();
    }

    public void bluetoothHardwareState(int state) {
        switch (state) {
            default:
                return;
        }
    }

    /**
     * Builds a dialog prefilled with the key's stored string: Set saves non-empty text and closes,
     * Cancel closes without saving.
     */
    private void displayDialog(String key) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        // No parent is given because the dialog hosts this layout through setView below.
        View dialogView = getLayoutInflater().inflate(R.layout.controller_edit_dialog, null);

        EditText input = dialogView.findViewById(R.id.dialog_input);
        Button setButton = dialogView.findViewById(R.id.set_value_dialog);
        Button cancelButton = dialogView.findViewById(R.id.cancel_dialog);
        TextView emptyInputWarning = dialogView.findViewById(R.id.empty_input_warning);


        input.setText(presenter.getSharedPrefButtonValue(key));
        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });

        setButton.setOnClickListener(v -> {
            if (input.getText() == null) {
                return;
            }

            // Empty text shows the warning and keeps the dialog open, so this dialog never stores
            // an empty string; clearing "red" and pressing Set leaves "red" stored. A string of
            // spaces is not empty and is saved.
            if (input.getText().toString().isEmpty()) {
                emptyInputWarning.setVisibility(View.VISIBLE);
            } else {
                emptyInputWarning.setVisibility(View.GONE);
                presenter.setSharedPrefButtonValue(key, input.getText().toString());
                Toast.makeText(getActivity(), getResources().getString(R.string.change_successful), Toast.LENGTH_SHORT)
                        .show();
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.show();
    }

    /**
     * The constant names, through name(), are the preference keys, so renaming a constant leaves
     * its old stored value behind and initData writes the default under the new name.
     */
    enum ButtonKey {
        ARROW_UP, ARROW_DOWN, ARROW_LEFT, ARROW_RIGHT, CENTER_SECTION,
        RED_BUTTON, YELLOW_BUTTON, BLUE_BUTTON, GREEN_BUTTON, START_BUTTON, STOP_BUTTON
    }
}

/*
 * Builds the settings menu tree for the camera activity. buildSettings lists the frame, screen
 * flash and location entries, while buildBasicSettings lists only location, and both then append
 * entries for the camera features the active camera reports. Each entry's action builds its
 * submenu fresh when chosen and hands it to the activity's bindSideMenu. Choosing an option there
 * runs a listener that saves the value for the front or back camera and applies it to the camera,
 * and then the check mark moves and the parent entry's summary updates. Three generic builders
 * cover string, size and fps-range options.
 */
package camera.ui;

import android.hardware.Camera;

import app.location.LocationTracker;
import app.prefs.CameraSettings;
import app.util.CameraHelper;
import com.app.greenapp.nightselfiecamera.R;
import com.app.greenapp.nightselfiecamera.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SettingsMenu {

    /**
     * Returns null when there is no activity. The frame, screen flash and location entries come
     * first, followed by the entries for supported camera features.
     */
    public static MenuGroup buildSettings(final MainActivity activity) {

        if (activity == null) return null;

        // settings is final because the entry actions capture it as the parent of each submenu,
        // and the color effect and scene mode listeners later search its items.
        final MenuGroup settings = new MenuGroup();
        settings.setTitle(activity.getString(R.string.settings));

        List<MenuItem> list = new ArrayList<>();

        list.add(buildFrameItem(activity, settings));
        list.add(buildScreenFlashItem(activity, settings));
        list.add(buildLocationItem(activity, settings));

        // addCameraItems appends to this same list in place; if the camera parameters cannot be
        // read it adds nothing and only these three entries remain.
        addCameraItems(activity, settings, list);

        // setItems must happen before any color effect or scene mode listener runs, since those
        // listeners iterate settings.getItems().
        settings.setItems(list);

        return settings;
    }

    /**
     * Creates the frame entry, whose action opens the FrameOptions submenu and passes this entry
     * so that submenu can rewrite its summary.
     */
    private static MenuItem buildFrameItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final MenuItem frameItem = new MenuItem();
        frameItem.setIndex(0);
        frameItem.setTitle(activity.getString(R.string.frame_lbl));
        // The submenu is rebuilt on every click, so its check marks come from the currently stored
        // settings.
        frameItem.setAction(new Runnable() {

            @Override
            public void run() {
                activity.bindSideMenu(
                        FrameOptions.buildFrameOptions(activity, settings, frameItem)
                );
            }
        });

        // The summary defaults to off and changes only when the flag is true and the size is 1, 2
        // or 3. For example, flag true with size 3 gives large, while flag true with size 0 keeps
        // off.
        String summary = activity.getString(R.string.off);
        if (CameraSettings.getInstance(activity).getBrightness()) {
            switch (CameraSettings.getInstance(activity).getFrameSize()) {
                case 1:
                    summary = activity.getString(R.string.small);
                    break;
                case 2:
                    summary = activity.getString(R.string.medium);
                    break;
                case 3:
                    summary = activity.getString(R.string.large);
                    break;
            }
        }
        frameItem.setSummary(summary);

        return frameItem;
    }

    /**
     * Generic entry for choosing one Camera.Size from items. Its action builds a submenu with one
     * option per size, each checked or not, and binds that submenu to the activity.
     */
    private static MenuItem buildSizeItem(
            final MainActivity activity,
            final MenuGroup settings,
            final String id,
            final Camera.Size selected,
            final List<Camera.Size> items,
            final SizeSelectListener onSelect) {

        final MenuItem item = new MenuItem();
        item.setTitle(id);
        // The summary is formatted once here and is later replaced only by an option's action.
        item.setSummary(CameraHelper.formatSize(selected));
        item.setAction(new Runnable() {

            @Override
            public void run() {

                MenuGroup group = new MenuGroup();
                group.setParent(settings);
                group.setTitle(id);

                // list is final and shared by all option actions so each one can clear the others'
                // check marks.
                final List<MenuItem> list = new ArrayList<>();

                for (final Camera.Size size : items) {

                    final MenuItem option = new MenuItem();
                    option.setTitle(CameraHelper.formatSize(size));
                    // Camera.Size equals compares width and height, so an option is checked when
                    // its dimensions match selected even if it is a different object.
                    option.setChecked(size.equals(selected));
                    option.setAction(new Runnable() {

                        @Override
                        public void run() {
                            // The listener runs first, then every option is unchecked and this one
                            // checked, so exactly one stays checked and the parent summary shows
                            // the chosen size.
                            onSelect.onSelect(size);

                            for (MenuItem each : list) {
                                each.setChecked(false);
                            }
                            option.setChecked(true);
                            item.setSummary(CameraHelper.formatSize(size));
                        }
                    });
                    list.add(option);
                }
                group.setItems(list);

                // A new group is built and bound on every click of the entry.
                activity.bindSideMenu(group);
            }
        });

        return item;
    }

    /**
     * Same pattern as buildSizeItem for plain strings: the summary is the selected string itself,
     * and each string in items becomes one option.
     */
    private static MenuItem buildStringItem(
            final MainActivity activity,
            final MenuGroup settings,
            final String id,
            final String selected,
            final List<String> items,
            final StringSelectListener onSelect) {

        final MenuItem item = new MenuItem();
        item.setTitle(id);
        item.setSummary(selected);
        item.setAction(new Runnable() {

            @Override
            public void run() {

                MenuGroup group = new MenuGroup();
                group.setParent(settings);
                group.setTitle(id);

                final List<MenuItem> list = new ArrayList<>();

                for (final String value : items) {

                    final MenuItem option = new MenuItem();
                    option.setTitle(value);
                    // Calling equals on value lets a null selected pass without error, leaving
                    // every option unchecked.
                    option.setChecked(value.equals(selected));
                    option.setAction(new Runnable() {

                        @Override
                        public void run() {

                            // If the listener throws, the check marks and summary below are never
                            // updated, so the menu keeps showing the old choice.
                            onSelect.onSelect(value);

                            for (MenuItem each : list) {
                                each.setChecked(false);
                            }
                            option.setChecked(true);
                            item.setSummary(value);
                        }
                    });
                    list.add(option);
                }

                group.setItems(list);

                activity.bindSideMenu(group);
            }
        });

        return item;
    }

    /**
     * Variant for fps ranges held as two-element int arrays, with the minimum at index 0 and the
     * maximum at index 1 as filled by getPreviewFpsRange.
     */
    private static MenuItem buildRangeItem(
            final MainActivity activity,
            final MenuGroup settings,
            final String id,
            final int[] selected,
            final List<int[]> items,
            final FpsRangeSelectListener onSelect) {

        final MenuItem item = new MenuItem();
        item.setTitle(id);
        item.setSummary(CameraHelper.formatRange(selected));
        item.setAction(new Runnable() {

            @Override
            public void run() {

                MenuGroup group = new MenuGroup();
                group.setParent(settings);
                group.setTitle(id);

                final List<MenuItem> list = new ArrayList<>();

                for (final int[] fpsRange : items) {

                    final MenuItem option = new MenuItem();
                    option.setTitle(CameraHelper.formatRange(fpsRange));
                    // The arrays are compared element by element because array equals matches only
                    // the same instance. For example, selected {10, 30} checks option {10, 30} but
                    // not {30, 30}.
                    option.setChecked(
                            fpsRange[0] == selected[0] && fpsRange[1] == selected[1]
                    );
                    option.setAction(new Runnable() {

                        @Override
                        public void run() {
                            onSelect.onSelect(fpsRange);

                            for (MenuItem each : list) {
                                each.setChecked(false);
                            }
                            option.setChecked(true);
                            item.setSummary(CameraHelper.formatRange(fpsRange));
                        }
                    });
                    list.add(option);
                }

                group.setItems(list);
                activity.bindSideMenu(group);
            }
        });

        return item;
    }

    // Adds an entry only for the camera features the device reports as supported.
    private static void addCameraItems(
            final MainActivity activity,
            final MenuGroup settings,
            final List<MenuItem> list) {

        // A null parameters result ends the method with nothing added. Each builder it calls later
        // reads parameters again from the same active camera.
        Camera.Parameters parameters = CameraHelper.safeGetParameters(
                activity.getActiveCamera()
        );
        if (parameters == null) {
            return;
        }

        // A null supported list counts as the feature being absent. An empty but non-null list
        // still adds an entry whose submenu has no options.
        if (parameters.getSupportedFlashModes() != null) {
            list.add(buildFlashModeItem(activity, settings));
        }
        if (parameters.getSupportedColorEffects() != null) {
            list.add(buildColorEffectItem(activity, settings));
        }
        if (parameters.getSupportedSceneModes() != null) {
            list.add(buildSceneModeItem(activity, settings));
        }
        if (parameters.getSupportedAntibanding() != null) {
            list.add(buildAntibandingItem(activity, settings));
        }
        if (parameters.getSupportedFocusModes() != null) {
            list.add(buildFocusModeItem(activity, settings));
        }
        if (parameters.getSupportedPictureSizes() != null) {
            list.add(buildPictureSizeItem(activity, settings));
        }
        if (parameters.getSupportedPreviewFpsRange() != null) {
            list.add(buildPreviewFpsItem(activity, settings));
        }
        if (parameters.getSupportedPreviewSizes() != null) {
            list.add(buildPreviewSizeItem(activity, settings));
        }
        if (parameters.getSupportedWhiteBalance() != null) {
            list.add(buildWhiteBalanceItem(activity, settings));
        }
    }

    /**
     * Smaller variant of buildSettings: location first, then the camera feature entries, without
     * the frame or screen flash entries. It returns null for a null activity.
     */
    public static MenuGroup buildBasicSettings(final MainActivity activity) {

        if (activity == null) return null;

        final MenuGroup settings = new MenuGroup();
        settings.setTitle(activity.getString(R.string.settings));

        List<MenuItem> list = new ArrayList<>();

        list.add(buildLocationItem(activity, settings));
        addCameraItems(activity, settings, list);

        settings.setItems(list);

        return settings;
    }

    /**
     * Creates the screen flash entry, whose action rebuilds the ScreenFlashOptions submenu on each
     * click and passes this entry so that submenu can update its summary.
     */
    private static MenuItem buildScreenFlashItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final MenuItem screenFlashItem = new MenuItem();
        screenFlashItem.setTitle(activity.getString(R.string.screen_flash_lbl));
        screenFlashItem.setAction(new Runnable() {

            @Override
            public void run() {
                activity.bindSideMenu(
                        ScreenFlashOptions.buildScreenFlashOptions(
                                activity, settings, screenFlashItem)
                );
            }
        });
        // The summary is on when the stored flash flag is true and off otherwise, read once when
        // the entry is built.
        screenFlashItem.setSummary(activity.getString(
                CameraSettings.getInstance(activity).getFlash() ?
                        R.string.on : R.string.off)
        );

        return screenFlashItem;
    }

    /**
     * Location entry built with buildStringItem, using the localized on and off strings as both
     * the option titles and their values.
     */
    private static MenuItem buildLocationItem(
            final MainActivity activity,
            final MenuGroup settings) {

        // These strings are captured so the listener can turn the chosen title back into a
        // boolean: only a value equal to on means true.
        final String on = activity.getString(R.string.on);
        final String off = activity.getString(R.string.off);

        return buildStringItem(activity, settings, activity.getString(R.string.location_lbl),
                CameraSettings.getInstance(activity).getLocation() ? on : off,
                Arrays.asList(on, off),
                new StringSelectListener() {

                    @Override
                    public void onSelect(String selectedValue) {

                        boolean location = on.equals(selectedValue);
                        CameraSettings.getInstance(activity).setLocation(location);
                        // Location updates start or stop right after the flag is saved, keeping
                        // the tracker in step with the stored choice.
                        if (location) {
                            LocationTracker.getInstance().startLocationUpdates(activity);
                        } else {
                            LocationTracker.getInstance().stopLocationUpdates();
                        }
                    }
                });
    }

    /**
     * Flash mode entry. The current mode and the supported modes come from one getParameters call
     * made when the menu is built.
     */
    private static MenuItem buildFlashModeItem(
            final MainActivity activity,
            final MenuGroup settings) {

        // The camera object captured here is the one the listener later reads fresh parameters
        // from and applies the mode to.
        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();

        return buildStringItem(activity, settings, activity.getString(R.string.flash_mode),
                parameters.getFlashMode(), parameters.getSupportedFlashModes(),
                new StringSelectListener() {

                    @Override
                    public void onSelect(String selectedValue) {

                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraFlash(selectedValue);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraFlash(selectedValue);
                        }

                        // Saves the choice separately for the front and back camera, then applies
                        // it only when it differs from the camera's current mode; a null current
                        // mode always counts as different.
                        Camera.Parameters current = camera.getParameters();
                        if (current.getFlashMode() == null ||
                                !current.getFlashMode().equals(selectedValue)) {
                            CameraHelper.setFlashMode(camera, selectedValue);
                        }
                    }
                });
    }

    /**
     * Color effect entry. Besides saving and applying the effect, its listener resets the scene
     * mode entry's summary in the settings group.
     */
    private static MenuItem buildColorEffectItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();

        return buildStringItem(activity, settings, activity.getString(R.string.color_effects),
                parameters.getColorEffect(), parameters.getSupportedColorEffects(),
                new StringSelectListener() {

                    @Override
                    public void onSelect(String selectedValue) {

                        // As in every feature listener here, the value is saved for the current
                        // camera side whether or not the camera already uses it.
                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraColorEffect(selectedValue);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraColorEffect(selectedValue);
                        }

                        Camera.Parameters current = camera.getParameters();
                        if (current.getColorEffect() == null ||
                                !current.getColorEffect().equals(selectedValue)) {
                            CameraHelper.setColorEffect(camera, selectedValue);
                        }

                        // A color effect replaces the scene mode, so its entry is shown as "auto" again.
                        for (MenuItem item : settings.getItems()) {
                            // Entries are matched by displayed title against the scene mode label,
                            // and only the first match changes. Without such an entry the loop
                            // ends with no change.
                            if (item.getTitle().equals(activity.getString(R.string.scene_modes))) {
                                item.setSummary("auto");
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Mirrors the color effect entry: it saves and applies the scene mode, then resets the color
     * effect entry's summary.
     */
    private static MenuItem buildSceneModeItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();

        return buildStringItem(activity, settings, activity.getString(R.string.scene_modes),
                parameters.getSceneMode(), parameters.getSupportedSceneModes(),
                new StringSelectListener() {

                    @Override
                    public void onSelect(String selectedValue) {

                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraSceneMode(selectedValue);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraSceneMode(selectedValue);
                        }

                        Camera.Parameters current = camera.getParameters();
                        if (current.getSceneMode() == null ||
                                !current.getSceneMode().equals(selectedValue)) {
                            CameraHelper.setSceneMode(camera, selectedValue);
                        }

                        // A scene mode replaces the color effect, so its entry is shown as "none" again.
                        for (MenuItem item : settings.getItems()) {
                            // Uses the same title-based lookup as the color effect listener, and
                            // only the summary text of the matched entry changes.
                            if (item.getTitle().equals(activity.getString(R.string.color_effects))) {
                                item.setSummary("none");
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Antibanding entry following the same steps as flash mode: save for the current side, then
     * apply if changed.
     */
    private static MenuItem buildAntibandingItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();

        return buildStringItem(activity, settings, activity.getString(R.string.antibanding),
                parameters.getAntibanding(),
                parameters.getSupportedAntibanding(),
                new StringSelectListener() {

                    @Override
                    public void onSelect(String selectedValue) {

                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraAntibanding(selectedValue);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraAntibanding(selectedValue);
                        }

                        Camera.Parameters current = camera.getParameters();
                        // Choosing the value the camera already reports skips the CameraHelper
                        // call, while any other choice, or a null current value, applies it.
                        if (current.getAntibanding() == null ||
                                !current.getAntibanding().equals(selectedValue)) {
                            CameraHelper.setAntibanding(camera, selectedValue);
                        }
                    }
                });
    }

    /**
     * Focus mode entry. The choice is saved per camera side and then applied only when the camera
     * reports a different or null focus mode.
     */
    private static MenuItem buildFocusModeItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();

        return buildStringItem(activity, settings, activity.getString(R.string.focus_mode),
                parameters.getFocusMode(), parameters.getSupportedFocusModes(),
                new StringSelectListener() {

                    @Override
                    public void onSelect(String selectedValue) {
                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraFocusMode(selectedValue);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraFocusMode(selectedValue);
                        }

                        Camera.Parameters current = camera.getParameters();
                        if (current.getFocusMode() == null ||
                                !current.getFocusMode().equals(selectedValue)) {
                            CameraHelper.setFocusMode(camera, selectedValue);
                        }
                    }
                });
    }

    /**
     * Picture size entry built on buildSizeItem. Its listener stores the chosen size for the front
     * or back camera before the check that may pass it to CameraHelper.setPictureSize.
     */
    private static MenuItem buildPictureSizeItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();

        return buildSizeItem(activity, settings, activity.getString(R.string.picture_size),
                parameters.getPictureSize(), parameters.getSupportedPictureSizes(),
                new SizeSelectListener() {

                    @Override
                    public void onSelect(Camera.Size selectedValue) {

                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraPictureSize(selectedValue);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraPictureSize(selectedValue);
                        }

                        if (parameters.getPictureSize() == null ||
                                parameters.getPictureSize() != selectedValue) {
                            CameraHelper.setPictureSize(camera, selectedValue);
                        }
                    }
                });
    }

    private static MenuItem buildPreviewFpsItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();
        // getPreviewFpsRange fills an array supplied by the caller, so a two-element array is
        // allocated first. It becomes the selected range that the options are checked against.
        final int[] previewFps = new int[2];
        parameters.getPreviewFpsRange(previewFps);

        return buildRangeItem(activity, settings, activity.getString(R.string.preview_fps_range),
                previewFps, parameters.getSupportedPreviewFpsRange(),
                new FpsRangeSelectListener() {

                    @Override
                    public void onSelect(int[] selectedValue) {
                        // The minimum and maximum are stored as two separate values per camera
                        // side, taken from indices 0 and 1 of the chosen range.
                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraPreviewFpsMin(selectedValue[0]);
                            CameraSettings.getInstance(activity).setFrontCameraPreviewFpsMax(selectedValue[1]);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraPreviewFpsMin(selectedValue[0]);
                            CameraSettings.getInstance(activity).setBackCameraPreviewFpsMax(selectedValue[1]);
                        }

                        int[] previewFpsRange = new int[2];
                        camera.getParameters().getPreviewFpsRange(previewFpsRange);
                        // The camera's range is read into a fresh array each time, so the
                        // comparison is against its current range; when both bounds already match
                        // the selection, the camera is not set again.
                        if (parameters.getPictureSize() == null
                                || previewFpsRange[0] != selectedValue[0]
                                || previewFpsRange[1] != selectedValue[1]
                                ) {
                            CameraHelper.setPreviewFpsRange(camera, selectedValue);
                        }
                    }

                });
    }

    /**
     * Preview size entry. Besides saving and applying the size, its listener passes the new width
     * and height to the activity's setPreviewSize.
     */
    private static MenuItem buildPreviewSizeItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();

        return buildSizeItem(activity, settings, activity.getString(R.string.preview_size),
                parameters.getPreviewSize(), parameters.getSupportedPreviewSizes(),
                new SizeSelectListener() {

                    @Override
                    public void onSelect(Camera.Size selectedValue) {

                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraPreviewSize(selectedValue);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraPreviewSize(selectedValue);
                        }

                        if (parameters.getPreviewSize() == null ||
                                parameters.getPreviewSize() != selectedValue) {
                            CameraHelper.setPreviewSize(camera, selectedValue);

                            // The activity is told the new size only in the same branch that
                            // applies it to the camera, so the two change together.
                            activity.setPreviewSize(selectedValue.width, selectedValue.height);
                        }
                    }
                });
    }

    /**
     * White balance entry with the same steps as the other string features: save per camera side,
     * then apply only if the value differs.
     */
    private static MenuItem buildWhiteBalanceItem(
            final MainActivity activity,
            final MenuGroup settings) {

        final Camera camera = activity.getActiveCamera();
        final Camera.Parameters parameters = camera.getParameters();

        return buildStringItem(activity, settings, activity.getString(R.string.white_balance),
                parameters.getWhiteBalance(), parameters.getSupportedWhiteBalance(),
                new StringSelectListener() {

                    @Override
                    public void onSelect(String selectedValue) {
                        if (activity.isFrontCamera()) {
                            CameraSettings.getInstance(activity).setFrontCameraWhiteBalance(selectedValue);
                        } else {
                            CameraSettings.getInstance(activity).setBackCameraWhiteBalance(selectedValue);
                        }

                        Camera.Parameters current = camera.getParameters();
                        if (current.getWhiteBalance() == null ||
                                !current.getWhiteBalance().equals(selectedValue)) {
                            CameraHelper.setWhiteBalance(camera, selectedValue);
                        }
                    }
                });
    }

    /**
     * Callback for buildSizeItem, run with the chosen Camera.Size before the submenu's check marks
     * change.
     */
    private interface SizeSelectListener {
        void onSelect(Camera.Size selectedValue);
    }

    /**
     * Callback for buildStringItem, given the chosen option's string, which is also its displayed
     * title.
     */
    private interface StringSelectListener {
        void onSelect(String selectedValue);
    }

    /**
     * Callback for buildRangeItem, given the chosen two-element range with the minimum at index 0
     * and the maximum at 1.
     */
    private interface FpsRangeSelectListener {
        void onSelect(int[] selectedValue);
    }
}

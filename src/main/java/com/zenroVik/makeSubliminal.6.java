package com.zenroVik;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;

/**
 * Activity that builds a subliminal track. Recorded voice and optional music are edited with
 * ffmpeg, then mixed. Each edit writes a new file whose name is a prefix plus the old name, and
 * the fname_* fields then point at that new file.
 */
public class makeSubliminal extends AppCompatActivity {

    String root_name = "";
    Context context;
    String fname_record, fname_music="", fname_play;
    int music_duration;
    float pitch_voice;
    customSnackbar my_snackbar;

    BottomSheetDialog bottomSheetDialog_music;

    // join the given audio files into one audio file at the given path
    public void joinMusic(File[] voiceFile, String path) {
        try {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("در حال پردازش فایل صوتی ...");
            pDialog.setCancelable(false);

            // An empty array still builds a command with n=0 and no inputs.
            int siz = (int) voiceFile.length;
            File outputFile = new File(path);
            // A file already at path is removed first, so that an older file is never taken as
            // this run's output.
            if (outputFile.exists()) {
                outputFile.delete(); // delete the file if already exists
            }

            // check all files before join them into one audio file
            for (File voice_f : voiceFile) {
                // One missing input aborts the join before the dialog is shown, so no dialog is
                // left open.
                if (!voice_f.exists()) {
                    Log.d("AudioJoinFailure", "File ot Exist");
                    return;
                }
            }

            // siz equals the number of inputs, so n= always matches the count of mapped streams.
            String n = "", mapping = "", m = "n=" + siz;
            for (int i = 0; i < voiceFile.length; i++) {
                n += "-i@" + voiceFile[i].getPath() + "@";
                mapping += "[" + i + ":0]";
            }

            // place join string together in final string
            String str_cmd = n + "-filter_complex@" + mapping + "concat=" + m + ":v=0:a=1[out]@-map@[out]@" + path;
            Log.d("str_cmd", str_cmd);

            pDialog.show();
            FFmpeg.executeAsync(str_cmd.split("@"), new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        File f = new File(path);
                        // The pre-join music file is removed while fname_music still holds its
                        // name. The "ML" prefix is applied only afterwards. Swapping these steps
                        // would delete the joined result instead.
                        File fileTemp = new File(root_name + fname_music);
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }

                        fname_music = "ML" + fname_music;
                        music_duration = getDurationFile(root_name + fname_music);

                        // Only active users go on to duration calculation. Everyone else is sent
                        // to activation, and the joined file is kept.
                        if (myLocalData.getIsActive()==1){
                            calculatorDurations();
                        }else{
                            context.startActivity(new Intent(context, paymentActivation.class));
                        }
                        Log.i(Config.TAG, "Async command execution completed successfully.");
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...", "شما از ساخت سابلیمینال انصراف دادید", R.drawable.warning);
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        // The "_12000" suffix marks a non-zero ffmpeg return code, which is shown
                        // to the user along with the code.
                        showalert("تغییرات به درستی اعمال نشد...", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n", "" + returnCode + "_12000");
                    }
                    // Every outcome closes the dialog. It is not cancelable, so skipping this
                    // would leave the screen blocked.
                    pDialog.cancel();
                }
            });
        } catch (Exception e) {
            // Exceptions raised while building or starting the command are reported here. Failures
            // inside ffmpeg arrive through returnCode in the callback instead.
            Log.d("NotException_", e.getMessage());
            showalert("تغییرات به درستی اعمال نشد..", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید" + e.getMessage(), e.getMessage()+"_1100");
        }
    }

    // Runs an ffmpeg command on the recorded voice file
    public void runFFmpegCommanad(String str_cmd, String codeFile) {
        try {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("در حال پردازش فایل صوتی ...");
            pDialog.setCancelable(false);

            // The input is always the current record file. The passed command must already refer
            // to root_name + fname_record and write to root_name + codeFile + fname_record.
            String inputFile_name = root_name + fname_record;
            Log.e("pitch",""+pitch_voice);
            File checkFile = new File(inputFile_name);
            if (!checkFile.exists()) {
                my_snackbar.showSnackbar("خطا در پردازش فایل صوتی", "فایل مورد نظر یافت نشد", R.drawable.warning);
                return;
            }

            // Expected output name. On success fname_record is changed to match this name.
            final String finalFile_name = root_name + codeFile + fname_record;
            Log.d("str_cmd", str_cmd);

            // Arguments are split on single spaces, so no path or filter value in the command may
            // contain a space.
            String[] commands = str_cmd.split(" ");
            pDialog.show();
            FFmpeg.executeAsync(commands, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال شد...", "تغییرات مورد نظر به درستی روی عبارت تاکیدی اعمال شد", R.drawable.success);
                        File f = new File(finalFile_name);

                        // Delete previous record file
                        File fileTemp = new File(root_name + fname_record);
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }

                        // Save new file name
                        fname_record = codeFile + fname_record;
                        Log.e("Nameeee",fname_record);

                        // setDurations runs after the rename so it measures the edited file.
                        setDurations();

                        // check if a music file is set
                        if (fname_music !="") {
                            calculatorDurations();
                        }else{
                            fname_play = fname_record;
                        }
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...", "شما از ساخت سابلیمینال انصراف دادید", R.drawable.warning);
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        showalert("تغییرات به درستی اعمال نشد...", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n", "" + returnCode + "_12000");
                    }
                    pDialog.cancel();
                }
            });
        } catch (Exception e) {
            Log.d("NotException_", e.getMessage());
            showalert("تغییرات به درستی اعمال نشد..", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید" + e.getMessage(), e.getMessage() +"_1300");
        }
    }

    /**
     * Same flow as runFFmpegCommanad, applied to the music file. The command must read root_name +
     * fname_music and write root_name + codeFile + fname_music.
     */
    public void runFFmpegCommanadMusic(String str_cmd, String codeFile) {
        try {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("در حال پردازش فایل صوتی ...");
            pDialog.setCancelable(false);

            String inputFile_name = root_name + fname_music;
            File checkFile = new File(inputFile_name);
            if (!checkFile.exists()) {
                my_snackbar.showSnackbar("خطا در پردازش فایل صوتی", "فایل مورد نظر یافت نشد", R.drawable.warning);
                return;
            }

            final String finalFile_name = root_name + codeFile + fname_music;
            Log.d("str_cmd", str_cmd);

            String[] commands = str_cmd.split(" ");
            pDialog.show();
            FFmpeg.executeAsync(commands, new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        File f = new File(finalFile_name);
                        // The old music file is removed before the prefix is added to fname_music,
                        // for the same ordering reason as with the record file.
                        File fileTemp = new File(root_name + fname_music);
                        if (fileTemp.exists()) {
                            fileTemp.delete();
                        }
                        fname_music = codeFile + fname_music;
                        // The duration is read from the new music file, and only then are
                        // durations recalculated.
                        music_duration = getDurationFile(root_name + fname_music);
                        calculatorDurations();
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...", "شما از ساخت سابلیمینال انصراف دادید", R.drawable.warning);
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        showalert("تغییرات به درستی اعمال نشد...", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n", "" + returnCode + "_12000");
                    }
                    pDialog.cancel();
                }
            });
        } catch (Exception e) {
            Log.d("NotException_", e.getMessage());
            showalert("تغییرات به درستی اعمال نشد", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید", e.getMessage() +"_13003");
        }
    }

    /**
     * Mixes the current voice and music into root_name + "PlayingTemp.mp3". The command must
     * target that exact path, because fname_play is set to that name on success.
     */
    public void runFFmpegCommanadFinal(String str_cmd) {
        try {
            final ProgressDialog pDialog = new ProgressDialog(context);
            pDialog.setMessage("در حال میکس فایل های صوتی لطفا صبر کنید ...");
            pDialog.setCancelable(false);

            String inputMusicFile_name = root_name + fname_music;
            String inputVoiceFile_name = root_name + fname_record;

            File musicFile = new File(inputMusicFile_name);
            File voiceFile = new File(inputVoiceFile_name);
            // Both sources must exist. If either is missing, no ffmpeg run starts.
            if (!voiceFile.exists() || !musicFile.exists()) {
                my_snackbar.showSnackbar("خطا در پردازش فایل های صوتی", "یکی از فایل های صوتی شما یافت نشد", R.drawable.warning);
                return;
            }

            final String finalFile_name = root_name + "PlayingTemp.mp3";
            File fc = new File(finalFile_name);
            // The previous mix is removed so that, after a failed run, no outdated PlayingTemp.mp3
            // remains to be played.
            if (fc.exists()) {
                fc.delete();
            }

            Log.d("str_cmd", str_cmd);
            pDialog.show();
            FFmpeg.executeAsync(str_cmd.split(" "), new ExecuteCallback() {
                @Override
                public void apply(final long executionId, final int returnCode) {
                    if (returnCode == Config.RETURN_CODE_SUCCESS) {
                        // The music sheet is closed only on success. After cancel or failure it
                        // stays open so the user can retry.
                        if(bottomSheetDialog_music != null){
                            bottomSheetDialog_music.cancel();
                        }
                        fname_play = "PlayingTemp.mp3";
                        // After mixing, music_duration holds the duration of the voice record
                        // file, not the music file.
                        music_duration = getDurationFile(root_name + fname_record);
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال شد...", "ترکیب موسیقی با عبارت تاکیدی به درستی انجام شد", R.drawable.success);
                        if(bottomSheetDialog_music != null){
                            bottomSheetDialog_music.cancel();
                        }
                    } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                        my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...", "شما از ساخت سابلیمینال انصراف دادید", R.drawable.warning);
                        Log.i(Config.TAG, "Async command execution cancelled by user.");
                    } else {
                        Log.i(Config.TAG, String.format("Async command execution failed with returnCode=%d.", returnCode));
                        showalert("تغییرات به درستی اعمال نشد...", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n", "" + returnCode + "_12000");
                    }
                    pDialog.cancel();
                }
            });
        } catch (Exception e) {
            Log.d("NotException_", e.getMessage());
            showalert("تغییرات به درستی اعمال نشد", "خطای در فایل رخ داده است لطفا مجددا امتحان کنید", e.getMessage() + "_13002");
        }
    }
}

package com.zenroVik;

import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_CANCEL;
import static com.arthenica.mobileffmpeg.Config.RETURN_CODE_SUCCESS;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class makeSubliminal extends AppCompatActivity {
	LinearLayout linearLayout_SelectorMixer, linearLayout_prosessMixer;
	String root_name = "", fname_record, fname_music = "", fname_play;
	Context context;
	customSnackbar my_snackbar;
	int music_duration, main_duration, end_trim;
	String duration_temp_music;

	private void calculatorDurations() {
		try {
			int max_time = main_duration / 1000;
			String fname_final;
			int duration_file = music_duration / 1000;
			// amix with duration=first ends the output when the first input, the recording, ends,
			// so the music only has to be at least as long.
			if (duration_file == max_time) {
				fname_final = "PlayingTemp.mp3";
				String str_cmd = "-y" + " -i " + root_name + fname_record + " -i " +
						root_name + fname_music + " -filter_complex amix=inputs=2:duration=first:" +
						"dropout_transition=2" + " " + root_name + fname_final;
				runFFmpegCommanadFinal(str_cmd);
			}
			// Durations are compared in whole seconds after integer division, so files that differ
			// by under a second take the equal-length branch and are mixed directly.
			if (duration_file > max_time) {
				String dest_fname = "S2_" + fname_music;

				// Trims the music to the recording's length in whole seconds, starting from zero.
				String str_cmd = "-y -i " + root_name + fname_music + " -ss 0 -to " + max_time +
						" " + root_name + dest_fname;
				runFFmpegCommanadMusic(str_cmd, "S2_");
			}
			if (duration_file < max_time) {
				// Rounds up so the repeated music is at least as long as the recording, e.g. 25 s
				// over 10 s gives 3 copies (30 s). A music file shorter than one second makes
				// duration_file 0 and this divides by zero.
				int total = (int) Math.ceil((double) max_time / duration_file);

				String source_join_file = root_name + fname_music;
				File[] voiceFile = new File[total];
				for (int i = 0; i < total; i++) {
					// Every array slot points to the same music file, so the concat joins that one
					// file to itself total times.
					voiceFile[i] = new File(source_join_file);
				}
				String dest_join_file = root_name + "ML" + fname_music;
				joinMusic(voiceFile, dest_join_file);
			}
		} catch (SQLException e) {
			showalert("خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
							"برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
							"از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _105");

		}
	}

	private void combinationVoiceAndMusic() {
		try {
			if (myLocalData.getIsActive() == 1) {
				String fname_final = "PlayingTemp.mp3";
				String str_cmd = "-y" + " -i " + root_name + fname_record + " -i " +
						root_name + fname_music + " -filter_complex amix=inputs=2:duration=first:" +
						"dropout_transition=2" + " " + root_name + fname_final;
				runFFmpegCommanadFinal(str_cmd);
			}else {
				context.startActivity(new Intent(context,paymentActivation.class));
			}
		} catch (SQLException e) {
			showalert("خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
							"برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
							"از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _104");
		}
	}

	private void copyMusicFileStream(File dest, Uri uri) throws IOException {

		InputStream is = null;
		OutputStream os = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			os = new FileOutputStream(dest);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			// Durations are read only after the whole stream has been copied, since the music file
			// is still being written until the loop ends.
			music_duration = getDurationFile(root_name + fname_music);
			end_trim = music_duration;
			main_duration = getDurationFile(root_name + fname_record);
			linearLayout_SelectorMixer.setVisibility(View.GONE);
			linearLayout_prosessMixer.setVisibility(View.VISIBLE);
			duration_temp_music = get_time_duration(String.valueOf(music_duration));

		} catch (Exception e) {
			showalert("خطا در اجرای برنامه...",
					"خطای در برنامه روی داده است که ممکن است در اجرای درست برنامه اختلال ایجاد کند خطا بررسی می شودد\n" +
							"برای پیگیری نتیجه خطا و رفع ان به بخش اعلان های برنامه در صفحه نخست مراجعه کنید این فرایند ممکن است چند ساعت طول بکشد \n" +
							"از صبر و شکیبایی شما سپاسگزاریم", e.getMessage() + " _1101");
			e.printStackTrace();
		} finally {
			// Both streams are closed even after a failure; if closing the input throws, the
			// output is not closed.
			if (is != null) is.close();
			if (os != null) os.close();
		}
	}

	/**
	 * Concatenates the given files in order into fname1_out. Returns without running FFmpeg if any
	 * input is missing, leaving the dialog unshown.
	 */
	public void mergeAudio(File[] voiceFile, final String fname1_out) {
		try {
			String str_cmd;
			final ProgressDialog asyncDialog = new ProgressDialog(context);

			asyncDialog.setMessage("در حال پردازش فایل صوتی ...");
			asyncDialog.setCancelable(false);
			File targetFile = new File(fname1_out);
			// An existing output is deleted first so the result holds only this run's
			// concatenation.
			if (targetFile.exists()) targetFile.delete();
			for (File aVoiceFile : voiceFile) {
				boolean fileExist = aVoiceFile.exists();
				if (!fileExist) {
					Log.d("AudioMergingFailure", "File ot Exist");
					return;
				}
			}
			String tr_audio;
			String tr_final;
			// The concat filter needs the input count, which must match the number of [i:0] labels
			// built below.
			String number_file = "n=" + voiceFile.length;
			str_cmd = "";
			tr_audio = "";
			tr_final = "";
			// arguments are joined with '@' and split apart before execution
			for (int i = 0; i < voiceFile.length; i++) {
				str_cmd = str_cmd + "-i@" + voiceFile[i].getPath() + "@";
				tr_audio = tr_audio + "[" + i + ":0]";
			}
			// Paths or names containing '@' would break the split into arguments.
			str_cmd = str_cmd + "-filter_complex@" + tr_audio + "concat=" + number_file + ":v=0:"
					+ "a=1[out]@-map@[out]@" + fname1_out;
			Log.d("str_cmd", str_cmd);
			String[] command = str_cmd.split("@");

			// The dialog is not cancelable, so it stays until the callback cancels it on every
			// return code.
			asyncDialog.show();
			FFmpeg.executeAsync(command, new ExecuteCallback() {
				@Override
				public void apply(long executionId, int returnCodeValue) {
					if (returnCodeValue == RETURN_CODE_SUCCESS) {
						my_snackbar.showSnackbar("تغییرات به درستی اعمال شد...",
								"مدت زمان و تکرار عبارت تاکیدی با موفقیت تغییر کرد",
								R.drawable.success);
						File appendFileDirectory = new File(fname1_out);
						File file_delete_old = new File(root_name + fname_record);
						// On success the old recording is deleted and fname_record gets the S1_
						// prefix, which assumes fname1_out was written as root_name + "S1_" + the
						// old name.
						if (file_delete_old.exists()) file_delete_old.delete();
						fname_record = "S1_" + fname_record;
						setDurations();
						fname_play = fname_record;
						Log.i("mobile-ffmpeg", "Async command execution completed successfully.");
					} else if (returnCodeValue == RETURN_CODE_CANCEL) {
						my_snackbar.showSnackbar("تغییرات به درستی اعمال نشد...",
								"شما از ساخت سابلیمینال انصراف دادید",
								R.drawable.warning);
						Log.i("mobile-ffmpeg", "Async command execution cancelled by user.");
					} else {
						Log.i(
								"mobile-ffmpeg",
								String.format(
										"Async command execution failed with returnCode=%d.",
										returnCodeValue
								)
						);
						showalert("تغییرات به درستی اعمال نشد...1",
								"خطای در فایل رخ داده است لطفا مجددا امتحان کنید\n",
								returnCodeValue + "_12000");
					}
					asyncDialog.cancel();
				}
			});
		} catch (Exception e) {
			Log.d("NotException_", e.getMessage());
			showalert("تغییرات به درستی اعمال نشد..2",
					"خطای در فایل رخ داده است لطفا مجددا امتحان کنید" + e.getMessage(), e.getMessage() + "_1200");
		}
	}
}

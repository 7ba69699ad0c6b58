/*
 * Static helpers with no shared mutable state: styling the action bar title, forwarding EditText
 * text to a registration observer, parsing and measuring date strings, validating birth dates,
 * phone numbers and date shapes, trimming a card number, launching another app or its store page,
 * and checking connectivity and API level. Only the constants are shared: the launcher action and
 * category by the two launch paths, and the market prefix by the store fallback.
 * getTempoUtilizacao gives a millisecond span that getTempoUtilizacaoFormatado can turn into
 * "HH:mm:ss" text.
 */
package br.com.renvavex.mobpark.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.view.component.TypefaceSpan;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Util {

    /**
     * showInMarket appends the package name to this prefix to form the store URI.
     */
    private static final String URI_TO_OPEN_APP = "market://details?id=";
    /**
     * Used by openAppInstitucional's query and by launchComponent's intent, so the component that
     * is launched is one the query reported as a launcher entry.
     */
    private static final String ANDROID_INTENT_ACTION_MAIN = "android.intent.action.MAIN";
    private static final String ANDROID_INTENT_CATEGORY_LAUNCHER = "android.intent.category.LAUNCHER";

    /**
     * Checks only the shape (two digits, slash, two digits, slash, four digits), so "99/99/0000"
     * matches because no range is checked.
     */
    private static final String REGEX_DATE_FORMAT_DD_MM_AAAA = "([0-9]{2})/([0-9]{2})/([0-9]{4})";

    public Util() {
    }

    /**
     * Only delegates, so both methods produce the same styled title.
     */
    public static void setActionBar(Activity activity, ActionBar actionBar, String titulo) {

        setFontTypeActionBar(activity, actionBar, titulo);

    }

    @SuppressWarnings("deprecation")
    public static void setFontTypeActionBar(Activity activity, ActionBar actionBar, String titulo) {
        // The span runs from 0 to the full length, so every character of the title gets the font
        // named by the asset file.
        SpannableString s = new SpannableString(titulo);
        s.setSpan(new TypefaceSpan(activity, "Gotham-MediumItalic.otf"), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        actionBar.setTitle(s);
    }

    /**
     * The returned watcher reports the whole current text and the caller's tipo after every edit.
     * With a null observer it does nothing.
     */
    public static TextWatcher wrapperEditText(final int tipo, final ObServiceCadastro obServiceCadastro) {

        TextWatcher wrapper = new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {

                /** validação do texto retornado pelo EditText **/
                if (obServiceCadastro != null) {
                    obServiceCadastro.notificacaoCadastro(s.toString(), tipo);
                }
            }
        };

        return wrapper;
    }

    public static Date convertStringInData(String dateString) {
        // Month comes before day here, unlike the day-first parsers below. On a ParseException the
        // result stays at the current time, so a failed parse looks like "now".
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");

        Date convertedDate = new Date();
        try {
            convertedDate = dateFormat.parse(dateString);
        } catch (ParseException e) {
            LogUtil.e("<<<FormatDataHora>>>", e.getMessage());
        }

        return convertedDate;
    }

    public static void diferencaEmMinutos(Date dataInicial, Date dataFinal) {
        // Subtracts the final date from the initial one, so the count is positive only when
        // dataInicial is later. Division truncates, e.g. 150000 ms gives 2. The value is only
        // logged.
        Integer resultado = (int) ((dataInicial.getTime() - dataFinal.getTime()) / 1000 / 60);

        LogUtil.e("<<diferencaEmMinutos>>", "Diferença: " + resultado + " minuto(s)");
    }


    public static String mostrarNumeroCartao(String nCartao){
        // For 15 or more characters this returns the six characters at indices 9 to 14. Shorter
        // strings come back unchanged.
        if(nCartao.length() >= 15){
           return nCartao.substring(9,15);
        }

        return nCartao;
    }

    public static boolean checkDataNascimentoValida(String data) {
        boolean isData = false;
        try {
            // Only the year field of this formatted current time is used below, taken as the third
            // part after splitting on "/".
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/mm/yyyy");

            Date convertedDate = new Date();

            String dataAtual = dateFormat.format(convertedDate);

            String[] dataAtualArray = dataAtual.split("/");

            // Any length other than 10 skips every check and counts as valid. A 10-character
            // string without two slashes or with non-numeric parts throws inside the try, and the
            // method returns false.
            if (data.length() == 10) {

                String[] dataValidacao = data.split("/");
                int anoAtual = Integer.parseInt(dataAtualArray[2]);
                int anoValidacao = Integer.parseInt(dataValidacao[2]);
                int mesValidacao = Integer.parseInt(dataValidacao[1]);
                int diaValidacao = Integer.parseInt(dataValidacao[0]);

                // With current year Y, the three year checks together accept years Y-99 through
                // Y-12.
                boolean isLiberadoParaAcesso = (anoAtual - anoValidacao) >= 12 ? true : false;
                boolean isAnoDisponivelParaCadastro = anoValidacao > (anoAtual - 100) ? true : false;
                boolean isAnoMenoQuerAtual = anoValidacao < anoAtual ? true : false;
                boolean isAno = isAnoDisponivelParaCadastro && isLiberadoParaAcesso && isAnoMenoQuerAtual ? true : false;

                // Month and day are checked only against the ranges 1–12 and 1–31, so day 31
                // passes for any month.
                boolean isMes = mesValidacao <= 12 && mesValidacao > 0 && isAno ? true : false;

                isData = diaValidacao <= 31 && diaValidacao > 0 && isMes ? true : false;

            } else {
                isData = true;
            }


        } catch (Exception e) {

        }

        return isData;
    }

    public static boolean checkTelefone(String numeroTelefone) {
        // The number is shaped by the mask first. The first pattern accepts a mobile form with an
        // optional leading 9 followed by a digit 5–9, e.g. "(11) 98765-4321". The second accepts a
        // landline starting 2–5, e.g. "(11) 3456-7890". The area code is 10 or two digits from
        // 1–9, and the dots accept any character where the parentheses go.
        String s = Mask.inseriMascara("(##) #####-####", numeroTelefone);
        return s.matches(".((10)|([1-9][1-9]).)\\s9?[5-9][0-9]{3}-[0-9]{4}") ?
                true : s.matches(".((10)|([1-9][1-9]).)\\s[2-5][0-9]{3}-[0-9]{4}") ? true : false;

    }

    /**
     * Retunr mili segundos
     *
     * @param dateStart
     * @param dateStop
     * @return
     */
    public static long getTempoUtilizacao(String dateStart, String dateStop) {

        //HH converts hour in 24 hours format (0-23), day calculation
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Stays 0 when either string fails to parse, so bad input looks like a zero duration. A
        // stop time before the start time gives a negative span.
        long tempo = 0;
        try {
            Date d1 = format.parse(dateStart);
            Date d2 = format.parse(dateStop);

            LogUtil.d("<<Dt Entrada>>", d1.toString());
            LogUtil.d("<<Dt Entrada>>", d2.toString());
            //in milliseconds
            tempo = d2.getTime() - d1.getTime();
        } catch (Exception e) {
            LogUtil.e("Util", " -> getTempoUtilizacao -> Exception: " + e.getMessage());
        }

        return tempo;
    }

    public static String getTempoUtilizacaoFormatado(long diff, Activity activity) {

        // Each unit is the total truncated to that unit and reduced by the next larger one. For
        // example, 93784000 ms gives 1 day, 2 hours, 3 minutes and 4 seconds, and the method
        // returns "02:03:04".
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        long diffSeconds = diff / 1000 % 60;

        String dias = "";
        if (diffDays > 0)
            dias = diffDays + " d, ";

        String hora = "";
        // Only values 0 to 9 get a leading zero. A negative span yields negative parts that take
        // the else branches unpadded, e.g. "-5".
        if (diffHours >= 0 && diffHours < 10) {
            hora = "0" + diffHours;
        } else {
            hora = "" + diffHours;
        }

        String minuto = "";
        if (diffMinutes >= 0 && diffMinutes < 10) {
            minuto = "0" + diffMinutes;
        } else {
            minuto = "" + diffMinutes;
        }

        String segundo = "";
        if (diffSeconds >= 0 && diffSeconds < 10) {
            segundo = "0" + diffSeconds;
        } else {
            segundo = "" + diffSeconds;
        }

        return hora + ":" + minuto + ":" + segundo;
    }

    public static void openAppInstitucional(Activity activity) {
        String appInstitucional = activity.getString(R.string.app_institucional);

        try {
            final Intent intent = new Intent(ANDROID_INTENT_ACTION_MAIN);
            intent.addCategory(ANDROID_INTENT_CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            // Lists every launcher activity. The first one whose package equals the resource
            // value, ignoring case, is launched, and the method returns before reaching the store
            // fallback.
            final List<ResolveInfo> resolveInfoList = activity.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);

            for (ResolveInfo info : resolveInfoList) {
                if (info.activityInfo.packageName.equalsIgnoreCase(appInstitucional)) {
                    launchComponent(info.activityInfo.packageName, info.activityInfo.name, activity);
                    return;
                }
            }

        } catch (Exception e) {
            // Falls back to the market below
        }

        // To open Market
        showInMarket(appInstitucional, activity);


    }

    private static void launchComponent(String packageName, String name, Activity mFragmentActivity) {
        Intent intent = new Intent(ANDROID_INTENT_ACTION_MAIN);
        intent.addCategory(ANDROID_INTENT_CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, name));
        // Starting an activity from the application context, which is not an activity, requires
        // FLAG_ACTIVITY_NEW_TASK. setFlags also replaces any flags set earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mFragmentActivity.getApplicationContext().startActivity(intent);
    }


    private static void showInMarket(String packageName, Activity mFragmentActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URI_TO_OPEN_APP + packageName));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        mFragmentActivity.getApplicationContext().startActivity(intent);
    }

    public static boolean hasInternetConnection(Activity activity){
        // getNetworkInfo returns null for a network type the device lacks, hence the null checks
        // below.
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Check if wifi or mobile network is available or not.
        // If any of them is available or connected then it will return true, otherwise false;
        return (networkInfoWifi != null && networkInfoWifi.isConnected())
                || (networkInfoMobile != null && networkInfoMobile.isConnected());
    }

    public static boolean isValidDateDate(String inDate) {
        // matches needs the whole string to fit, so surrounding text fails.
        return inDate.matches(REGEX_DATE_FORMAT_DD_MM_AAAA);
    }

    public static boolean isAndroidVersionGreaterOrEqual(int versionCode) {
        // For example, passing 21 returns true on API level 21 and above.
        int sdk = Build.VERSION.SDK_INT;

        return sdk >= versionCode;
    }

}

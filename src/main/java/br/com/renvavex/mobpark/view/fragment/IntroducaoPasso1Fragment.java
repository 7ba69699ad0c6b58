/*
 * Shows one page of the introduction. The page text is picked by the step number saved in the
 * fragment arguments, and pressing the start button notifies the activity's observer. The
 * subclasses for steps 2 and 3 reuse all of this and differ only in the type their factory
 * creates.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

/**
 * Tela Introducao - Passo 1; os passos 2 e 3 mudam apenas o texto, escolhido pelo numero do passo.
 */
public class IntroducaoPasso1Fragment extends Fragment implements View.OnClickListener {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The activity's observer; any notification takes the introduction to its last page.
     */
    protected ObServicePadrao obServicePadrao;

    public static IntroducaoPasso1Fragment newInstance(int sectionNumber, ObServicePadrao obsPadrao) {
        // Goes through iniciar so every step is built the same way.
        return iniciar(new IntroducaoPasso1Fragment(), sectionNumber, obsPadrao);
    }

    /**
     * Generic so each subclass gets back its own type without a cast.
     */
    protected static <T extends IntroducaoPasso1Fragment> T iniciar(T fragment, int sectionNumber, ObServicePadrao obsPadrao) {
        // The observer lives only in the field, not in the arguments, so a fragment recreated by
        // the system comes back without it. That is why onClick checks for null.
        fragment.obServicePadrao = obsPadrao;
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_introducao_passo, container, false);

        // Step numbers start at 1.
        int passo = getArguments().getInt(ARG_SECTION_NUMBER);
        TextView textViewPasso = (TextView) rootView.findViewById(R.id.textViewPasso);
        // Step 1 reads index 0 of textos_introducao, step 3 reads index 2.
        textViewPasso.setText(getResources().getStringArray(R.array.textos_introducao)[passo - 1]);
        rootView.findViewById(R.id.btComecarIntroducao).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (obServicePadrao != null) {
            // Title and message are empty and both ints are 0, because only the call itself
            // matters.
            obServicePadrao.notificacaoPadrao("", 0, "", 0);
        }
    }
}

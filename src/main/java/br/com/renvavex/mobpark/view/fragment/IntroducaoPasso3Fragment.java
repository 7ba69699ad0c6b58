/*
 * Step 3 of the introduction. It inherits the layout, the text chosen by step number and the click
 * handling from the step 1 fragment.
 */
package br.com.renvavex.mobpark.view.fragment;

import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

/**
 * Tela Introducao - Passo 3.
 */
public class IntroducaoPasso3Fragment extends IntroducaoPasso1Fragment {

    public static IntroducaoPasso3Fragment newInstance(int sectionNumber, ObServicePadrao obsPadrao) {
        return iniciar(new IntroducaoPasso3Fragment(), sectionNumber, obsPadrao);
    }
}

/*
 * Step 2 of the introduction. It inherits the layout, the text chosen by step number and the click
 * handling from the step 1 fragment.
 */
package br.com.renvavex.mobpark.view.fragment;

import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

/**
 * Tela Introducao - Passo 2.
 */
public class IntroducaoPasso2Fragment extends IntroducaoPasso1Fragment {

    public static IntroducaoPasso2Fragment newInstance(int sectionNumber, ObServicePadrao obsPadrao) {
        return iniciar(new IntroducaoPasso2Fragment(), sectionNumber, obsPadrao);
    }
}

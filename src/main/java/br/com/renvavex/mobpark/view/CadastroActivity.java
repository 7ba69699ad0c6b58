/*
 * Drives a three-page sign-up wizard in a ViewPager: user data, birth-date data, then an optional
 * card, with shared forward and back buttons and a step indicator image. Each page fragment
 * reports through its observer interface with integer codes, which the activity maps to unlocking
 * or locking forward, showing or hiding the loading overlay, moving to the next page, or starting
 * registration. Registration is a chain of web-service calls answered in retornoVolleyCallback:
 * the user is registered, then logged in with phone and password, then the card is saved unless it
 * was skipped. Success closes the activity with result 1001, leaving from the first page by the
 * home arrow gives 1000, and an error shows a dialog and brings the forward button back.
 */
package br.com.renvavex.mobpark.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.controller.ParserJsonWS;
import br.com.renvavex.mobpark.controller.adapter.CadastroViewPageAdapter;
import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.ConstantesApp;
import br.com.renvavex.mobpark.util.LogUtil;
import br.com.renvavex.mobpark.util.MethodTagEnum;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.callback.VolleyCallback;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.fragment.AdicionarCartaoFragment;
import br.com.renvavex.mobpark.view.fragment.CadastroPasso1Fragment;
import br.com.renvavex.mobpark.view.fragment.CadastroPasso2Fragment;
import br.com.renvavex.mobpark.view.observice.ObServiceAddCartao;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastroPasso1;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastroPasso2;
import br.com.renvavex.mobpark.view.observice.ObServicePadrao;

/**
 * Listens to its own pager and buttons, observes all three pages, and is the callback for every
 * web-service request it starts, so responses are told apart only by their tag.
 */
public class CadastroActivity extends ActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ObServiceCadastro, ObServiceCadastroPasso1, ObServiceCadastroPasso2, ObServiceAddCartao, VolleyCallback {

    private static final String TAG = "CADASTRO";
    private static final String TAG_2 = "CADASTRO_CARTAO";
    private CadastroViewPageAdapter viewPageAdapter;
    private ViewPager mViewPager;
    private Button btVoltarIntroducao;
    private Button btAvancaIntroducao = null;
    private ImageView imageViewNavegacao;
    /**
     * Whether the current page may move forward; the forward click sends RETORNO_AVANCAR only when
     * set, otherwise RETORNO_AVANCO_BLOQUEADO.
     */
    private boolean flagAvanca;
    private boolean flagVoltar = true;
    /**
     * Set only by the forward click on page 1 when the date text is 8 to 10 characters long;
     * skipping the card on page 2 also requires it, so a skip needs a date accepted earlier.
     */
    private boolean isValidBirthday = false;
    private static AlphaAnimation alphaDow;
    private ImageView loadPadrao;
    private LinearLayout areaLoadPadrao;
    /**
     * Listener of the current page, copied from that fragment's static field by initObservice; the
     * forward click and the web-service callbacks notify through it.
     */
    private ObServiceCadastro obServiceCadastro;
    private ObServicePadrao obServicePadrao;
    /**
     * Codes sent to the current page when forward is pressed: advance allowed, or advance blocked.
     */
    public static final int RETORNO_AVANCAR = 11;
    public static final int RETORNO_AVANCO_BLOQUEADO = -1;
    /**
     * Page index kept by the activity itself; only ativePage with 0, 1 or 2 changes it, so codes 3
     * to 6 leave it as it is.
     */
    private int currentItem = 0;
    private MenuItem menuItemHome;
    private boolean flagCadastrar, flagAddCartao;
    /**
     * Set when the card is skipped on the last page, so the LOGIN response finishes instead of
     * saving a card; any error clears it.
     */
    private boolean flagCadastroSemCartao = false;
    /**
     * True while the loading overlay is up; the home arrow does nothing while it is set.
     */
    private boolean isBloqueioCampos = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cadastro);

        Util.setActionBar(this, getSupportActionBar(), getString(R.string.title_activity_cadastro));

        // The page fragments report back to this activity through the adapter's observer fields.
        viewPageAdapter = new CadastroViewPageAdapter(getSupportFragmentManager());
        viewPageAdapter.obServicePadrao = null;
        viewPageAdapter.obsCadastroPasso1 = this;
        viewPageAdapter.obsCadastroPasso2 = this;
        viewPageAdapter.obsAddCartao = this;

        mViewPager = (ViewPager) findViewById(R.id.pager);
        btVoltarIntroducao = (Button) findViewById(R.id.btVoltarIntroducao);
        btAvancaIntroducao = (Button) findViewById(R.id.btAvancaIntroducao);
        imageViewNavegacao = (ImageView) findViewById(R.id.navegacaoViewPage);
        loadPadrao = (ImageView) findViewById(R.id.loadPadrao);
        areaLoadPadrao = (LinearLayout) findViewById(R.id.areaLoadPadrao);

        mViewPager.setAdapter(viewPageAdapter);
        mViewPager.setOnPageChangeListener(this);

        btVoltarIntroducao.setOnClickListener(this);
        getBtAvancaIntroducao().setOnClickListener(this);

        // Sets the step-1 image and button state at start; until a pager callback runs
        // initObservice, obServiceCadastro stays null and notificaCadastroComRetorno sends
        // nothing.
        ativePage(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        initObservice(position);
    }

    @Override
    public void onPageSelected(int position) {
        initObservice(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Codes 0 to 2 select a page: they set the step image, the forward label and look, lock
     * forward and record currentItem; page 2 turns forward into the skip button. Codes 3 and 4
     * enable both buttons, 5 and 6 disable forward only, and none of these move the pager.
     */
    private void ativePage(int page){
        // Reads the pager's position, not the page argument, so callers move the pager before
        // calling ativePage.
        checkHomeActionBar();
        switch (page) {
            case 0:
                imageViewNavegacao.setImageResource(R.drawable.passo_a_passo_step_1_3);
                getBtAvancaIntroducao().setText(getString(R.string.bt_avanca));
                getBtAvancaIntroducao().setBackgroundResource(R.drawable.passo_a_passo_btn_avancar_comecar);
                flagAvanca = false;
                currentItem = page;
                break;

            case 1:
                imageViewNavegacao.setImageResource(R.drawable.passo_a_passo_step_2_3);
                getBtAvancaIntroducao().setText(getString(R.string.bt_avanca));
                getBtAvancaIntroducao().setBackgroundResource(R.drawable.passo_a_passo_btn_avancar_comecar);
                flagAvanca = false;
                currentItem = page;
                break;

            case 2:
                imageViewNavegacao.setImageResource(R.drawable.passo_a_passo_step_3_3);
                getBtAvancaIntroducao().setText(getString(R.string.bt_pular_cadastro));
                getBtAvancaIntroducao().setBackgroundColor(getResources().getColor(R.color.cor_2));
                flagAvanca = false;
                currentItem = page;
                break;

            case 3:
                getBtAvancaIntroducao().setEnabled(true);
                btVoltarIntroducao.setEnabled(true);
                break;

            case 4:
                getBtAvancaIntroducao().setEnabled(true);
                btVoltarIntroducao.setEnabled(true);
                break;

            case 5:
                getBtAvancaIntroducao().setEnabled(false);
                btVoltarIntroducao.setEnabled(true);
                break;

            case 6:
                getBtAvancaIntroducao().setEnabled(false);
                btVoltarIntroducao.setEnabled(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btVoltarIntroducao:
                // On the first page back closes the wizard without setting a result.
                if(currentItem == 0){
                    finish();
                } else {
                    // currentItem - 1 is evaluated before ativePage lowers currentItem, so both
                    // calls get the same target. checkNavegacao(1) unlocks forward, then the back
                    // rules run; going from page 2 to 1, forward ends enabled but flagAvanca
                    // false, so a press sends RETORNO_AVANCO_BLOQUEADO.
                    mViewPager.setCurrentItem(currentItem - 1);
                    ativePage(currentItem - 1);
                    checkNavegacao(1);
                    ativeFlagControleVoltar();
                }
               
                break;

            case R.id.btAvancaIntroducao:
                //----------------------------------VALIDANDO A DATA DE NASCIMENTO-------------------------------
                EditText editTextNascimento = CadastroPasso2Fragment.getEditTextDataNascimento();
                // Checked only on page 1 and only for 8 to 10 characters, as dd/mm/yyyy has 10;
                // other lengths leave isValidBirthday as it was.
                if (currentItem == 1 && editTextNascimento.length() >= 8 && editTextNascimento.length() <= 10) {
                    if (Util.isValidDateDate(editTextNascimento.getText().toString())) {
                        isValidBirthday = true;
                    } else {
                        isValidBirthday = false;
                        // The message is entry 2 of the step-2 error array; keeping the dialog in
                        // AppSession lets a later error dismiss it.
                        AppSession.dialogAtual = DialogValidacao.newInstance(getResources().getString(R.string.titulo_dialog), getResources().getStringArray(R.array.erro_cadastro_passso2)[2]);
                        AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");

                    }
                }
                if (Util.hasInternetConnection(this)) {
                    // Card skip: needs forward unlocked on page 2 and a birth date accepted on
                    // page 1. With no logged-in user it registers the user and the LOGIN response
                    // then finishes; with one, it closes at once with 1001.
                    if (currentItem == 2 && flagAvanca && isValidBirthday) {
                        this.flagCadastroSemCartao = true;
                        areaLoadPadrao.setBackgroundColor(getResources().getColor(R.color.cor_2));
                        ativeLoad();
                        if(AppSession.usuarioLogado == null) {
                            cadastraUsuario();
                        } else {
                            setResult(1001);
                            clearFlags();
                            finish();
                        }
                    } else {
                        // Otherwise the page decides: it is told to advance when forward is
                        // unlocked (on page 1 only with a valid birth date) and told forward is
                        // blocked when locked; on page 1 with an unaccepted date nothing is sent.
                        if (flagAvanca) {
                            if (currentItem != 1) {
                                notificaCadastroComRetorno(RETORNO_AVANCAR);
                            } else {
                                if (isValidBirthday) {
                                    notificaCadastroComRetorno(RETORNO_AVANCAR);
                                }
                            }
                        } else {
                            // Forward is locked, so the page gets RETORNO_AVANCO_BLOQUEADO
                            // instead of RETORNO_AVANCAR.
                            notificaCadastroComRetorno(RETORNO_AVANCO_BLOQUEADO);
                        }
                    }
                } else {
                    // Without a connection the normal error path runs: dialog with the networking
                    // message, skip flag cleared, loader hidden.
                    erroVolleyCallback("volleyErro", getString(R.string.networking_error));
                }
                break;
        }
    }

    /**
     * Sends the code to the current page's listener; before initObservice has bound one, the call
     * is dropped.
     */
    private void notificaCadastroComRetorno(int retorno) {
        if (obServiceCadastro != null) {
            obServiceCadastro.notificacaoCadastro("", retorno);
        }
    }

    /**
     * Starts the chain from the data the step pages stored in AppSession.cadastroUsuario; the
     * reply arrives in retornoVolleyCallback under the CADASTRA_USUARIO tag. With a user already
     * logged in it goes straight to saving the card.
     */
    private void cadastraUsuario() {
        this.flagCadastrar = true;
        if(AppSession.usuarioLogado == null) {
            Usuario user = AppSession.cadastroUsuario;
            String nome = user.getName();
            final String email = user.getEmail();
            String cpf = user.getCpf();
            String dataNscimento = user.getDataNascimento();
            final String senha = user.getSenha();
            final String celular = user.getCelular();
            String sexo = user.getSexo();
            String language = "PT";
            String platformOrigin = "3";

            // Only spaces are encoded, so a name with one space becomes first%20last; other
            // characters pass as they are.
            nome = nome.replaceAll(" ", "%20");

            // Positional parameters in this order: name, email, CPF, birth date, phone, password,
            // sex, fixed PE, language PT, platform origin 3, device code.
            String paramCadastro[] = {nome, email, cpf, dataNscimento, celular, senha, sexo, "PE", language, platformOrigin, ConstantesApp.CODIGO_APARELHO_NA_BASE};

            AppSession.controllerWebService.cadastraUsuario(paramCadastro, this, this);
        } else {
            cadastraCartao();
        }
    }

    /**
     * Reads AppSession.usuarioLogado for the password, so it runs after the LOGIN response or with
     * an existing session; its reply comes back under the CADASTRA_CARTAO tag.
     */
    public void cadastraCartao(){
        this.flagCadastrar = false;
        this.flagAddCartao = true;
        Cartao cartao = AppSession.cadastroCartao;
        String numeroCartao = cartao.getMascaraCartao();
        String vencimento = cartao.getVencimento();
        String codSeguranca = cartao.getCodSeguranca();
        String codBandeira = cartao.getCodBandeira();
        final String senhaUsuario = AppSession.usuarioLogado.getSenha();
        // vencimento is split at '/', so it must contain one or data[1] throws; 07/31 gives month
        // 07 and year 31.
        String[] data = vencimento.split("/");
        String dataValidadeMes = data[0];
        String dataValidadeAno = data[1];
        // Only two-digit years get the 20 prefix, so 31 becomes 2031; four-digit years and other
        // lengths pass unchanged.
        if (dataValidadeAno.length() == 2) {
            dataValidadeAno = "20" + dataValidadeAno;
        }
        // Positional order: masked number, month, four-digit year, security code, brand code, user
        // password.
        String[] array = {numeroCartao, dataValidadeMes, dataValidadeAno, codSeguranca, codBandeira, senhaUsuario};

        AppSession.controllerWebService.cadastraCartao(array, this, this);
    }

    @Override
    public void notificacaoCadastro(String msg, int retorno) {}

    /**
     * Maps page codes: 1 unlocks forward, -1 locks it and disables the forward button, 2 hides the
     * loader and moves to the next page; any other code is ignored.
     */
    private void checkNavegacao(int retorno){
        if (retorno == 1) {
            ativeFlagControleAvanca();
        } else if (retorno == -1) {
            flagAvanca = false;
            if (mViewPager.getCurrentItem() == 0) {
                // On page 0 only the forward button is disabled; elsewhere the back rules run
                // first and ativePage(5) then disables forward, overriding the enable they just
                // applied.
                ativePage(6);
            } else {
                ativeFlagControleVoltar();
                ativePage(5);
            }
        }else if(retorno == 2){
            desativarLoad();
            // setCurrentItem comes before ativePage so checkHomeActionBar sees the new position;
            // the pager change also fires onPageSelected, which binds the new page's listener.
            mViewPager.setCurrentItem(currentItem+1);
            ativePage(currentItem+1);
            ativeFlagControleVoltar();
        }
    }

    /**
     * Wires the fragment at position to this activity through its static observer field and takes
     * its static obServiceCadastro as the current listener; pages 0 and 1 also get isFlags().
     * Positions outside 0 to 2 keep the previous listener.
     */
    private void initObservice(int position) {
        switch (position) {
            case 0:
                CadastroPasso1Fragment cadastroPasso1Fragment = (CadastroPasso1Fragment) viewPageAdapter.getItem(position);
                CadastroPasso1Fragment.obsCadastroPasso1 = this;
                obServiceCadastro = CadastroPasso1Fragment.obServiceCadastro;
                cadastroPasso1Fragment.isFlags();
                break;
            case 1:
                CadastroPasso2Fragment cadastroPasso2Fragment = (CadastroPasso2Fragment) viewPageAdapter.getItem(position);
                CadastroPasso2Fragment.obsCadastroPasso2 = this;
                obServiceCadastro = CadastroPasso2Fragment.obServiceCadastro;
                cadastroPasso2Fragment.isFlags();
                break;
            case 2:
                AdicionarCartaoFragment adicionarCartaoFragment = (AdicionarCartaoFragment) viewPageAdapter.getItem(position);
                AdicionarCartaoFragment.obsAddCadastro = this;
                obServiceCadastro = AdicionarCartaoFragment.obServiceCadastro;
                break;
        }
    }

    @Override
    public void notificacaoCadastroPasso1(String msg, int retorno) {
        // Step 1 has extra codes: 5 hides the loader, 4 shows it on cor_1, 3 starts registration;
        // the rest are navigation codes for checkNavegacao.
        if (retorno == 5) {
            desativarLoad();
        }else if(retorno == 4){
            areaLoadPadrao.setBackgroundColor(getResources().getColor(R.color.cor_1));
            ativeLoad();
        }else if(retorno == 3){
            cadastraUsuario();
        }else {
            checkNavegacao(retorno);
        }
    }



    @Override
    public void notificacaoCadastroPasso2(String msg, int retorno) {
        // 3 starts registration, which with a logged-in user saves the card instead; any other
        // code is navigation.
        if(retorno == 3){
            cadastraUsuario();
        }else {
            checkNavegacao(retorno);
        }
    }

    @Override
    public void notificacaoAddCartao(String msg, int retorno) {
        if(retorno == 3){
            cadastraUsuario();
        }else {
            checkNavegacao(retorno);
        }
    }

    /**
     * Replaces the forward button with the animated loader and sets isBloqueioCampos, which keeps
     * the home arrow from leaving during a request.
     */
    private void ativeLoad(){
        isBloqueioCampos = true;
        getBtAvancaIntroducao().setVisibility(View.GONE);
        areaLoadPadrao.setVisibility(View.VISIBLE);
        loadPadrao.setBackgroundResource(R.drawable.sprite_load);
        AnimationDrawable frameAnimation = (AnimationDrawable) loadPadrao.getBackground();
        frameAnimation.start();
    }

    /**
     * Shows forward again and hides the overlay; the frame animation is hidden, not stopped.
     */
    private void desativarLoad() {
        isBloqueioCampos = false;
        getBtAvancaIntroducao().setVisibility(View.VISIBLE);
        areaLoadPadrao.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow is always consumed but only leaves on page 0 outside loading, with result
        // 1000; checkHomeActionBar hides the up arrow on the other pages.
        boolean toReturn = false;
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                if(!isBloqueioCampos) {
                    if (mViewPager.getCurrentItem() == 0) {
                        setResult(1000);
                        clearFlags();
                        finish();
                    }
                }
                toReturn = true;
                break;

            default:
                toReturn = super.onOptionsItemSelected(item);
                break;
        }
        return toReturn;
    }

    @Override
    public void retornoVolleyCallback(String tag, String retorno) {
        // Replies are matched to their tag ignoring case. The CADASTRA_USUARIO reply is not
        // parsed; it only starts a login with phone and password from the registration data,
        // answered under the LOGIN tag.
        if (tag.equalsIgnoreCase(MethodTagEnum.CADASTRA_USUARIO.getDescription())) {
            LogUtil.d(this.getClass().getSimpleName(), getLocalClassName() + " -> retornoVolleyCallback() -> " + tag + " -> retorno = " + retorno);
            final String senha = AppSession.cadastroUsuario.getSenha();
            final String celular = AppSession.cadastroUsuario.getCelular();
            String[] params = {celular, senha};
            AppSession.controllerWebService.login(params, this, this);

        } else if (tag.equalsIgnoreCase(MethodTagEnum.CADASTRA_CARTAO.getDescription())) {
            LogUtil.d(this.getClass().getSimpleName(), getLocalClassName() + " -> retornoVolleyCallback() -> " + tag + " -> retorno = " + retorno);

            ParserJsonWS.cadastraCartao(retorno);
            // Stored locally like AdicionarCartaoActivity does, so My cards and the pay dialog see it.
            AppSession.cadastroCartao.setGlobalIdUsuario(AppSession.usuarioLogado.getGlobalId());
            AppSession.gerenciadorDB.inserirCartao(AppSession.cadastroCartao);
            // Code 4 tells the page the card is saved, then the activity closes with 1001.
            obServiceCadastro.notificacaoCadastro("", 4);
            setResult(1001);
            clearFlags();
            finish();
        } else if (tag.equalsIgnoreCase(MethodTagEnum.LOGIN.getDescription())) {
            LogUtil.d(this.getClass().getSimpleName(), getLocalClassName() + " -> retornoVolleyCallback() -> " + tag + " -> retorno = " + retorno);

            ParserJsonWS.login(retorno);
            // The password is copied from the registration data because cadastraCartao reads it
            // from usuarioLogado.
            AppSession.usuarioLogado.setSenha(AppSession.cadastroUsuario.getSenha());
            // A skipped card ends the wizard here; otherwise the card entered on page 2 is saved
            // next.
            if(!flagCadastroSemCartao) {
                cadastraCartao();
            } else {
                setResult(1001);
                clearFlags();
                finish();
            }

        }
    }

    @Override
    public void erroVolleyCallback(String tag, String erro) {
        LogUtil.d(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " -> erroVolleyCallback: " + tag + " | erro = " + erro);
        // A failed skip-card attempt must not make a later card save finish without the card.
        flagCadastroSemCartao = false;
        // Any dialog still open is dismissed so only the error dialog remains.
        if (AppSession.dialogAtual != null) {
            if (AppSession.dialogAtual.isVisible()) {
                AppSession.dialogAtual.dismiss();
            }
            AppSession.dialogAtual = null;
        }
        AppSession.dialogAtual = DialogValidacao.newInstance(getString(R.string.titulo_dialog_erro), erro);
        AppSession.dialogAtual.show(getSupportFragmentManager(), "missiles");
        // Code 5 tells the current page the request failed, then the forward button is shown
        // again.
        obServiceCadastro.notificacaoCadastro("", 5);
        desativarLoad();
    }

    /**
     * Unlocks forward and enables both buttons, with code 4 on page 0 and 3 on middle pages; the
     * last page defers to the back rules, which keep the skip button unlocked.
     */
    private void ativeFlagControleAvanca(){
        if(mViewPager.getCurrentItem() == 0){
            flagAvanca = true;
            flagVoltar = true;
            ativePage(4);
        }else if (mViewPager.getCurrentItem() == viewPageAdapter.getCount() - 1) {
            ativeFlagControleVoltar();
        } else {
            flagAvanca = true;
            flagVoltar = true;
            ativePage(3);
        }
    }

    /**
     * On page 0 this delegates to ativeFlagControleAvanca, so going back to the first page unlocks
     * forward instead of locking it. On the last page forward is the skip button, left unlocked.
     */
    private void ativeFlagControleVoltar(){
        if(mViewPager.getCurrentItem() == 0){
            ativeFlagControleAvanca();
        }else if (mViewPager.getCurrentItem() == viewPageAdapter.getCount() - 1) {
            flagAvanca = true;
            flagVoltar = false;
            ativePage(3);
        } else {
            flagAvanca = false;
            flagVoltar = true;
            ativePage(3);
        }
    }

    /**
     * The up arrow shows only on page 0, where home leaves the wizard; later pages show just the
     * home icon.
     */
    private void checkHomeActionBar(){
        if(mViewPager.getCurrentItem() > 0){
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }else{
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Resets the flags of both data pages before the activity closes with a result.
     */
    private void clearFlags(){
        ((CadastroPasso1Fragment)viewPageAdapter.getItem(0)).clearFlag();
        ((CadastroPasso2Fragment)viewPageAdapter.getItem(1)).clearFlag();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Back repeats the back button's steps and then rebinds a page listener; other keys get
        // the default handling.
        boolean ret=true;
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                if(mViewPager.getCurrentItem() == 0){
                    // On the first page the back key closes the wizard without a result.
                    finish();
                }else{
                    mViewPager.setCurrentItem(currentItem-1);
                    ativePage(currentItem-1);
                    checkNavegacao(1);
                    ativeFlagControleVoltar();
                    initObservice(currentItem-1);
                }
                break;
            default: ret=super.onKeyDown(keyCode,event);
        }
        return ret;
    }

    /**
     * Public so other classes can change or hide the forward button.
     */
    public Button getBtAvancaIntroducao() {
        return btAvancaIntroducao;
    }
}

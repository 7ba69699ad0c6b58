/*
 * Step two of sign-up: it collects name, surname, birth date, password, CPF and sex. Four of these
 * are checked as typed through Util.wrapperEditText with types 0–3, and isFlags reports 1 or -1 to
 * obsCadastroPasso2. On advance, salvaUsuario combines the fields with the email and celular that
 * step one left in AppSession.cadastroUsuario, stores the result there and sends 2. Flags and the
 * birth-date field are static and shared across instances.
 */
package br.com.renvavex.mobpark.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import br.com.renvavex.mobpark.R;
import br.com.renvavex.mobpark.model.entity.Usuario;
import br.com.renvavex.mobpark.util.Mask;
import br.com.renvavex.mobpark.util.Util;
import br.com.renvavex.mobpark.util.delegation.AppSession;
import br.com.renvavex.mobpark.view.CadastroActivity;
import br.com.renvavex.mobpark.view.component.DialogValidacao;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastro;
import br.com.renvavex.mobpark.view.observice.ObServiceCadastroPasso2;

import com.google.analytics.tracking.android.MapBuilder;

public class CadastroPasso2Fragment extends Fragment implements
		ObServiceCadastro, View.OnClickListener {

	private static final String ARG_SECTION_NUMBER = "section_number";
	/**
	 * Static so getEditTextDataNascimento works without an instance. It holds the view from the
	 * latest onCreateView.
	 */
	private static EditText editTextDataNascimento = null;
	private Spinner spinnerSexo;
	private EditText editTextNome;
	private EditText editTextSobrenome;
	private EditText editTextSenha;
	private EditText editTextCPF;
	/**
	 * CPF and sex have no flag, so only these four gate advancing. clearFlag resets them.
	 */
	private static boolean flagNome;
	private static boolean flagSobrenome;
	private static boolean flagDataNascimento;
	private static boolean flagSenha;
	private ArrayAdapter<CharSequence> adapter;
	private boolean isConclui = false;
	/**
	 * Show/hide state of this instance's password field, which starts masked.
	 */
	private boolean isVisualizarSenha = false;
	public static ObServiceCadastro obServiceCadastro = null;
	public static ObServiceCadastroPasso2 obsCadastroPasso2 = null;

	private ImageButton btVisualizarSenha;

	public CadastroPasso2Fragment() {

	}

	public static CadastroPasso2Fragment newInstance(int sectionNumber,
			ObServiceCadastroPasso2 obsCadPasso2) {
		// As in step one, this is stored statically; isFlags and salvaUsuario need it set before
		// use.
		obsCadastroPasso2 = obsCadPasso2;
		CadastroPasso2Fragment fragment = new CadastroPasso2Fragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public static EditText getEditTextDataNascimento() {
		return editTextDataNascimento;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        AppSession.getEasyTrackerAnalytics().set("&cd", CadastroPasso2Fragment.this.getClass().getSimpleName());
        AppSession.getEasyTrackerAnalytics().send(MapBuilder.createAppView().build());
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_cadastro_passo2,
				container, false);

		editTextNome = (EditText) rootView.findViewById(R.id.editTextNome);
		editTextSobrenome = (EditText) rootView
				.findViewById(R.id.editTextSobrenome);
		editTextDataNascimento = (EditText) rootView
				.findViewById(R.id.editTextDataNascimento);
		editTextSenha = (EditText) rootView.findViewById(R.id.editTextSenha);
		editTextCPF = (EditText) rootView.findViewById(R.id.editTextCpfCad);
		spinnerSexo = (Spinner) rootView.findViewById(R.id.spinnerSexo);
		btVisualizarSenha = (ImageButton) rootView
				.findViewById(R.id.btVisualizarSenha);

		adapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.array_sexo, R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		spinnerSexo.setAdapter(adapter);

		// Mask watcher registered before the tipo 2 validation watcher, so it is called first on
		// each edit.
		getEditTextDataNascimento().addTextChangedListener(
				Mask.insert("##/##/####", getEditTextDataNascimento()));

		// tipos: 0 nome, 1 sobrenome, 2 data de nascimento, 3 senha
		editTextNome.addTextChangedListener(Util.wrapperEditText(0, this));
		editTextSobrenome.addTextChangedListener(Util.wrapperEditText(1, this));
		getEditTextDataNascimento().addTextChangedListener(
				Util.wrapperEditText(2, this));
		editTextSenha.addTextChangedListener(Util.wrapperEditText(3, this));

		btVisualizarSenha.setOnClickListener(this);

		obServiceCadastro = this;
		return rootView;
	}

	/**
	 * Locks the fields and reads email and celular from AppSession.cadastroUsuario, which must
	 * already be set by step one. The fields are unlocked again by the other branches of
	 * notificacaoCadastro. Name and surname are joined by a space, and the date's "/" and spaces
	 * become "_", e.g. "05/03/1990" becomes "05_03_1990".
	 */
	private void salvaUsuario() {

		setBloqueioCampos(1);

		String nome = editTextNome.getText().toString();
		String sobrenome = editTextSobrenome.getText().toString();
		String dataNscimento = getEditTextDataNascimento().getText().toString();
		String senha = editTextSenha.getText().toString();
		String email = AppSession.cadastroUsuario
				.getEmail().toString();
		String celular = AppSession.cadastroUsuario
				.getCelular().toString();
		String sexo = spinnerSexo.getSelectedItem().toString();
		// Every user gets the state "PE".
		String estado = "PE";
		String cpf = editTextCPF.getText().toString();

		nome = nome + " " + sobrenome;
		dataNscimento = dataNscimento.replaceAll("[/]", "_");
		dataNscimento = dataNscimento.replaceAll(" ", "_");

		// The "Sexo" item maps to "M", "Feminino" to "F" and "Masculino" to "M". Any other item is
		// sent as shown.
		if (sexo.equalsIgnoreCase("Sexo")) {
			sexo = "M";
		} else if (sexo.equalsIgnoreCase("Feminino")) {
			sexo = "F";
		} else if (sexo.equalsIgnoreCase("Masculino")) {
			sexo = "M";
		}

		Usuario user = new Usuario();
		user.setName(nome);
		user.setCelular(celular);
		user.setEmail(email);
		user.setUf(estado);
		user.setDataNascimento(dataNscimento);
		user.setSexo(sexo);
		user.setSenha(senha);
		user.setCpf(cpf);

		// Replaces the step-one object, carrying over its email and celular.
		AppSession.cadastroUsuario = user;

		obsCadastroPasso2.notificacaoCadastroPasso2("", 2);

	}

	/**
	 * Names need at least two characters and the password at least six. The date needs
	 * Util.checkDataNascimentoValida and at least six characters once "/" and spaces are removed:
	 * "05/03/1990" gives "05031990", length 8.
	 */
	public void isValidarForm(String s, int tipo) {

		switch (tipo) {
		case 0:

			if (s.length() > 1 && !s.equalsIgnoreCase("")) {
				flagNome = true;
			} else {
				flagNome = false;
			}

			break;
		case 1:

			if (s.length() > 1 && !s.equalsIgnoreCase("")) {
				flagSobrenome = true;
			} else {
				flagSobrenome = false;
			}

			break;
		case 2:

			boolean isData = Util.checkDataNascimentoValida(s);

			if (s.replaceAll("[/]", "").replaceAll(" ", "").length() >= 6
					&& isData) {
				flagDataNascimento = true;
			} else {
				flagDataNascimento = false;
			}

			break;
		case 3:

			if (s.length() > 5) {
				flagSenha = true;
			} else {
				flagSenha = false;
			}

			break;
		default:
			break;
		}

		isFlags();
	}
	
	/**
	 * Unlike isValidarForm, this also covers CPF and sex. A non -1 index selects the message from
	 * erro_cadastro_passso2, which is shown in a dialog, and the method returns false.
	 */
	public boolean isCheckForm(){
		
		String nome = editTextNome.getText().toString();
		String sobrenome = editTextSobrenome.getText().toString();
		String dataNscimento = getEditTextDataNascimento().getText().toString();
		String senha = editTextSenha.getText().toString();
		String cpf = editTextCPF.getText().toString();
		String sexo = spinnerSexo.getSelectedItem().toString();

		boolean retorno = true;

		int retornoValidacao = AppSession.validacaoFrom.validarCadastroPasso2(
				getActivity(), nome, sobrenome, dataNscimento, senha, cpf, sexo);

		if (retornoValidacao != -1) {
			retorno = false;

			String[] arrayResult = getResources().getStringArray(
					R.array.erro_cadastro_passso2);
			String title = getResources().getString(R.string.titulo_dialog);
			AppSession.dialogAtual = DialogValidacao.newInstance(title,
					arrayResult[retornoValidacao]);
			AppSession.dialogAtual.show(getFragmentManager(), "missiles");
		}

		return retorno;
	}

	public boolean isFlags() {
		boolean flag = false;
		// All four flags must be true to send 1; otherwise it sends -1. The return value stays
		// false.
		if (flagNome && flagSobrenome && flagDataNascimento && flagSenha) {
			isConclui = true;
			obsCadastroPasso2.notificacaoCadastroPasso2("", 1);
		} else {
			isConclui = false;
			obsCadastroPasso2.notificacaoCadastroPasso2("", -1);
		}
		return flag;
	}

	public void clearFlag() {
		flagNome = false;
		flagSobrenome = false;
		flagDataNascimento = false;
		flagSenha = false;
	}

	/**
	 * RETORNO_AVANCAR saves the user, RETORNO_AVANCO_BLOQUEADO runs the full check with an error
	 * dialog, and any other value is a field type 0–3.
	 */
	@Override
	public void notificacaoCadastro(String s, int retorno) {
		if (retorno == CadastroActivity.RETORNO_AVANCAR) {
			salvaUsuario();
		}else if(retorno==CadastroActivity.RETORNO_AVANCO_BLOQUEADO){
			// Unlocks the fields that salvaUsuario may have locked before the error dialog.
			setBloqueioCampos(0);
			isCheckForm();
		} else {
			setBloqueioCampos(0);
			isValidarForm(s, retorno);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btVisualizarSenha:
			// Switches between the masked and plain single-line display, swaps the icon and puts
			// the cursor back at the end of the text.
			if (isVisualizarSenha) {
				editTextSenha.setTransformationMethod(PasswordTransformationMethod.getInstance());
				isVisualizarSenha = false;
				btVisualizarSenha.setImageResource(R.drawable.btn_mostrar_senha);
				editTextSenha.setSelection(editTextSenha.getText().length());
			} else {
				isVisualizarSenha = true;
				editTextSenha.setTransformationMethod(SingleLineTransformationMethod.getInstance());
				btVisualizarSenha.setImageResource(R.drawable.btn_ocultar_senha);
				editTextSenha.setSelection(editTextSenha.getText().length());
			}
			break;
		default:
			break;
		}
	}
	
	// 0 libera os campos, 1 bloqueia
	private void setBloqueioCampos(int bloqueio){

		switch (bloqueio) {
		case 0:
			editTextNome.setEnabled(true);
			editTextSobrenome.setEnabled(true);
			getEditTextDataNascimento().setEnabled(true);
			editTextSenha.setEnabled(true);
			editTextCPF.setEnabled(true);
			break;
		case 1:
			editTextNome.setEnabled(false);
			editTextSobrenome.setEnabled(false);
			getEditTextDataNascimento().setEnabled(false);
			editTextSenha.setEnabled(false);
			editTextCPF.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
	 @Override
	    public void onStop() {
	        super.onStop();
	        AppSession.getEasyTrackerAnalytics().activityStop(getActivity());
	    }

}

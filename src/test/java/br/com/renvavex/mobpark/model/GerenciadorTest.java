/*
 * Runs the SQLite store behind the Gerenciador singleton on Robolectric. Users are inserted and
 * looked up as logged in, by email, and by email with password. Cards are inserted, listed per
 * owner, updated and deleted. usuario and cartao fill every column with a distinct value, so a
 * column read back into the wrong field fails an assertion.
 */
package br.com.renvavex.mobpark.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.renvavex.mobpark.model.entity.Cartao;
import br.com.renvavex.mobpark.model.entity.Usuario;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GerenciadorTest {

    private Gerenciador g;

    @Before
    public void abrirBancoNovo() {
        // O banco aberto num teste anterior continuaria em uso: fecha para abrir o deste teste.
        if (Gerenciador.dbHelper != null) {
            Gerenciador.dbHelper.close();
        }
        g = Gerenciador.getInstance(RuntimeEnvironment.getApplication());
    }

    private static Usuario usuario(String email, String senha) {
        Usuario u = new Usuario();
        u.setName("Ana");
        u.setSobrenome("Souza");
        u.setEmail(email);
        u.setCelular("85987654321");
        u.setDataNascimento("15/06/1990");
        u.setUf("CE");
        u.setSexo("Feminino");
        u.setSenha(senha);
        u.setLogado(1);
        u.setGlobalId("77");
        u.setCodShopping("851");
        u.setDescShopping("Loja 851");
        u.setCpf("12345678901");
        return u;
    }

    private static Cartao cartao(String globalId, String mascara) {
        Cartao c = new Cartao();
        c.setGlobalIdUsuario(globalId);
        c.setMascaraCartao(mascara);
        c.setVencimento("12/2030");
        c.setCodSeguranca("123");
        c.setCodBandeira("25");
        c.setImageBase64("aW1n");
        c.setCodUltimoCartao("987");
        c.setDescBandeira("ELO");
        return c;
    }

    @Test
    public void usuarioLogadoESaida() {
        // inserirUsuario returns the new row id, which is positive on success.
        assertTrue(g.inserirUsuario(usuario("ana@mail.com", "h1")) > 0);
        // The user just inserted with logado 1 is the one checkUsuarioLogado finds.
        Usuario u = g.checkUsuarioLogado();
        assertEquals("Ana", u.getName());
        assertEquals("Souza", u.getSobrenome());
        assertEquals("ana@mail.com", u.getEmail());
        assertEquals("85987654321", u.getCelular());
        assertEquals("15/06/1990", u.getDataNascimento());
        assertEquals("CE", u.getUf());
        assertEquals("Feminino", u.getSexo());
        assertEquals("h1", u.getSenha());
        assertEquals(1, u.getLogado());
        assertEquals("77", u.getGlobalId());
        assertEquals("851", u.getCodShopping());
        assertEquals("Loja 851", u.getDescShopping());
        assertEquals("12345678901", u.getCpf());

        // updateUsuario returns the number of rows changed; with logado 0, no user counts as
        // logged in any more.
        u.setLogado(0);
        assertEquals(1, g.updateUsuario(u));
        assertNull(g.checkUsuarioLogado());
        // The probe has an empty password, so selectUsuario matches on email alone and returns the
        // stored row, id included.
        Usuario guardado = g.selectUsuario(usuario("ana@mail.com", ""));
        assertEquals(0, guardado.getLogado());
        assertEquals(u.getId(), guardado.getId());
        // An email that was never stored gives null.
        assertNull(g.selectUsuario(usuario("bia@mail.com", "")));
    }

    @Test
    public void checkLoginPorEmailESenha() {
        g.inserirUsuario(usuario("ana@mail.com", "h1"));
        g.inserirUsuario(usuario("bia@mail.com", "h2"));
        // checkLogin needs email and password to match the same row, so bia with ana's password
        // gets null.
        assertEquals("bia@mail.com", g.checkLogin(usuario("bia@mail.com", "h2")).getEmail());
        assertNull(g.checkLogin(usuario("bia@mail.com", "h1")));
    }

    @Test
    public void cartoesPorUsuario() {
        // Two cards are owned by global id 77 and one by 88, to check filtering by owner.
        g.inserirCartao(cartao("77", "**** 1111"));
        g.inserirCartao(cartao("77", "**** 2222"));
        g.inserirCartao(cartao("88", "**** 3333"));

        // listCartao returns only the owner's cards; the test expects them in insertion order, so
        // index 1 is the 2222 card.
        List<Cartao> lista = g.listCartao("77");
        assertEquals(2, lista.size());
        Cartao c = lista.get(1);
        assertEquals("77", c.getGlobalIdUsuario());
        assertEquals("**** 2222", c.getMascaraCartao());
        assertEquals("12/2030", c.getVencimento());
        assertEquals("123", c.getCodSeguranca());
        assertEquals("25", c.getCodBandeira());
        assertEquals("aW1n", c.getImageBase64());
        assertEquals("987", c.getCodUltimoCartao());
        assertEquals("ELO", c.getDescBandeira());

        // updateCartao finds the row by the id read back from the list and reports one changed
        // row.
        c.setVencimento("01/2031");
        assertEquals(1, g.updateCartao(c));
        assertEquals("01/2031", g.listCartao("77").get(1).getVencimento());

        // Deleting the first card by id leaves the other 77 card and does not touch the card owned
        // by 88.
        assertEquals(1, g.excluirCartao(lista.get(0).getId()));
        assertEquals(1, g.listCartao("77").size());
        assertEquals("**** 2222", g.listCartao("77").get(0).getMascaraCartao());
        assertEquals(1, g.listCartao("88").size());
    }
}

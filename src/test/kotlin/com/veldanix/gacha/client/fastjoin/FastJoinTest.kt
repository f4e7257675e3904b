/*
 * Tests the resource-pack reuse path by calling the two fast-join mixin handlers through
 * reflection. The ClientCommonKeepPackMixin class is rebuilt so that it extends Rede, which lets
 * its handler run on a real subclass. The ServerPackKeepOnSwitchMixin handlers run on an anonymous
 * subclass. One test walks a fixed sequence: offers that must not be remembered, then a new pack
 * that becomes a candidate and is confirmed only by the load callback, then a repeat offer that is
 * answered and cancelled, then a failure that forgets the pack. FastJoin.confirmadoId and
 * confirmadoHash carry state between the steps, so their order matters.
 */
package com.veldanix.gacha.client.fastjoin

import com.veldanix.mixin.client.fastjoin.ClientCommonKeepPackMixin
import com.veldanix.mixin.client.fastjoin.ServerPackKeepOnSwitchMixin
import java.util.UUID
import net.minecraft.class_2596
import net.minecraft.class_2720
import net.minecraft.class_2856
import net.minecraft.class_642
import net.minecraft.class_8673
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassVisitor
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.MethodVisitor
import org.objectweb.asm.Opcodes
import org.objectweb.asm.Type
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo

class FastJoinTest {
    /** O alvo do mixin, guardando os pacotes que o cliente manda. */
    open class Rede : class_8673() {
        /**
         * Records every packet passed to method_52787, in order. By the end of the test this list
         * must hold exactly one entry: the reply to the repeated offer.
         */
        val enviados = mutableListOf<class_2596>()
        override fun method_52787(packet: class_2596) { enviados += packet }
    }

    /** O mixin como o Mixin o funde no alvo: a mesma classe, estendendo o alvo (o handler faz `(class_8673) this`). */
    private fun fundido(mixin: Class<*>, alvo: Class<*>): Any {
        // Internal name of the target class. It is used both as the new superclass and as the new
        // owner of redirected constructor calls.
        val nomeAlvo = Type.getInternalName(alvo)
        val w = ClassWriter(0)
        ClassReader(mixin.getResourceAsStream(mixin.simpleName + ".class")).accept(object : ClassVisitor(Opcodes.ASM9, w) {
            // Swaps the superclass for the target and clears ACC_ABSTRACT, so that newInstance can
            // build the rewritten class.
            override fun visit(v: Int, acc: Int, nome: String, sig: String?, sup: String?, itf: Array<String>?) =
                super.visit(v, acc and Opcodes.ACC_ABSTRACT.inv(), nome, sig, nomeAlvo, itf)
            override fun visitMethod(acc: Int, nome: String, desc: String, sig: String?, exc: Array<String>?) =
                object : MethodVisitor(Opcodes.ASM9, super.visitMethod(acc, nome, desc, sig, exc)) {
                    // Redirects only the Object constructor call to the target's constructor with
                    // the same descriptor. Once the superclass has changed, the super call has to
                    // land on the target.
                    override fun visitMethodInsn(op: Int, dono: String, n: String, d: String, itf: Boolean) =
                        super.visitMethodInsn(op, if (n == "<init>" && dono == "java/lang/Object") nomeAlvo else dono, n, d, itf)
                }
        }, 0)
        val bytes = w.toByteArray()
        // A child of the mixin's own loader can define a class under the same binary name. Types
        // the rewritten class refers to, such as the target, still resolve through the parent.
        val carregador = object : ClassLoader(mixin.classLoader) {
            fun define(): Class<*> = defineClass(mixin.name, bytes, 0, bytes.size)
        }
        return carregador.define().getDeclaredConstructor().newInstance()
    }

    private fun chama(mixin: Any, handler: String, vararg args: Any?) {
        // Searches the class first and then each superclass, and takes the first declared method
        // with that name. Overloads are not told apart.
        val m = generateSequence<Class<*>>(mixin.javaClass) { it.superclass }
            .flatMap { it.declaredMethods.asSequence() }.first { it.name == handler }
        m.isAccessible = true
        m.invoke(mixin, *args)
    }

    /**
     * Checks the mixin config for the quoted class name with the com.veldanix.mixin. prefix
     * removed. For example, ClientCommonKeepPackMixin must appear as
     * "client.fastjoin.ClientCommonKeepPackMixin".
     */
    private fun listado(mixin: Class<*>) = assertTrue(
        "\"" + mixin.name.removePrefix("com.veldanix.mixin.") + "\"" in javaClass.getResource("/gacha.mixins.json")!!.readText(),
        mixin.name)

    @Test
    fun `reentrada responde o pack ja confirmado como carregado e lembra, confirma e esquece os outros`() {
        listado(ClientCommonKeepPackMixin::class.java); listado(ServerPackKeepOnSwitchMixin::class.java)
        // A Rede subclass that carries the handler, so the handler can treat this as class_8673
        // and its sends land in enviados.
        val rede = fundido(ClientCommonKeepPackMixin::class.java, Rede::class.java)
        val loader = object : ServerPackKeepOnSwitchMixin() {}
        // The two callbacks use non-cancellable CallbackInfo objects. Offers use cancellable ones
        // so the handler can cancel the vanilla download, which the test reads back with
        // isCancelled.
        val falhou = { chama(loader, "leangachas\$esqueceSeFalhou", CallbackInfo("method_55530", false)) }
        val carregou = { chama(loader, "leangachas\$confirmaSeDeuCerto", CallbackInfo("method_55536", false)) }
        val info = class_642("Servidor", "localhost")
        val oferece = { hash: String, obrigatorio: Boolean ->
            CallbackInfo("method_52784", true).also { chama(rede, "leangachas\$mesmoPack", class_2720(PACK, hash, obrigatorio), it) }
        }
        // Calls the failure handler first so that no pack confirmed elsewhere in the shared
        // FastJoin state affects the first assertions.
        falhou()

        // sem server info ou com a política PROMPT (e DISABLED com pack opcional) o vanilla pergunta: nada é lembrado
        assertFalse(oferece("abcdef", true).isCancelled)
        // Sets field_45590 by reflection, since the handler reads it on the rewritten instance.
        rede.javaClass.getDeclaredField("field_45590").apply { isAccessible = true }.set(rede, info)
        assertFalse(oferece("abcdef", true).isCancelled)
        // The server info keeps class_642.class_643.field_3764 for the rest of this test.
        info.method_2995(class_642.class_643.field_3764)
        assertFalse(oferece("abcdef", false).isCancelled)
        // A load callback with no candidate pending leaves confirmadoId null. This shows that none
        // of the three offers above was remembered.
        carregou()
        assertNull(FastJoin.confirmadoId)

        // pack novo: vira candidato, baixa normalmente, e só é confirmado quando carrega
        assertFalse(oferece("abcdef", true).isCancelled)
        assertNull(FastJoin.confirmadoId)
        carregou()
        // Only the load callback promotes the candidate, and it stores the hash in the form it was
        // offered, lower case.
        assertEquals(PACK, FastJoin.confirmadoId)
        assertEquals("abcdef", FastJoin.confirmadoHash)

        // o mesmo pack de novo (hash em maiúsculas): respondido como carregado, sem baixar
        val ci = oferece("ABCDEF", true)
        assertTrue(ci.isCancelled)
        // The reply reuses the offered pack id, and it is the only packet sent so far.
        assertEquals(listOf(class_2856(PACK, class_2856.class_2857.field_13017)), (rede as Rede).enviados)
        // A hash that differs in its last character is not matched. Letter case is the only
        // difference the comparison ignores.
        assertFalse(oferece("abcde0", true).isCancelled)

        // falha ao carregar: esquece, e o pack volta a ser baixado
        falhou()
        assertNull(FastJoin.confirmadoId)
        assertFalse(oferece("abcdef", true).isCancelled)
        // Still one packet: once the pack is forgotten, the offer goes to the normal download and
        // sends nothing itself.
        assertEquals(1, rede.enviados.size)
    }

    private companion object {
        /**
         * One fixed id, shared by every offer and by the expected reply, so the list equality in
         * the assertions can hold.
         */
        val PACK: UUID = UUID.fromString("0f6d3c2a-1111-4222-8333-944455556666")
    }
}

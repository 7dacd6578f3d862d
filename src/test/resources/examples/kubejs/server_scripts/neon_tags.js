// Decorated pots hold what is put in them: they join #neon:holds_value, and with it the tags Neon
// hangs on it (wither-immune, left by drills).
ServerEvents.tags('block', event => {
  event.add('neon:holds_value', 'minecraft:decorated_pot')
})
